/*
 * Finishes device setup once an advertising id result arrives. It stores the result on the owner,
 * then sends three persistent values through the owner: the ad id, the opt-out flag and an id
 * derived by the owner. Finally it logs and hands the held initializer and listener to an
 * InitCallback on the service executor.
 */
package io.selvedex.sdk.device;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.ResultCallback;
import io.selvedex.sdk.push.CallbackHolder;
import io.selvedex.sdk.push.InitCallback;
import io.selvedex.sdk.push.InitializingAbxContext;
import io.selvedex.sdk.core.ServiceContainer;

public final class DeviceInfoInitializer {

    public final DeviceRealtimeDataProvider owner;
    public final CallbackHolder provider;


    public DeviceInfoInitializer(final DeviceRealtimeDataProvider owner, final CallbackHolder provider) {
        this.owner = owner;
        this.provider = provider;
    }


    public void initialize(final AdvertisingIdInfo advertisingIdInfo) {
        owner.storeAdvertisingId(advertisingIdInfo);
        String advertisingId = advertisingIdInfo.advertisingId;
        // A missing or all-zero advertising id is stored as empty
        if (advertisingId == null || advertisingId.equals("00000000-0000-0000-0000-000000000000")) {
            advertisingId = "";
        }
        owner.sendEvent(StorageKey.STRING_GAID, advertisingId, true);
        // toString is called on the flag directly, so a null flag throws NullPointerException here
        // and the third value is never sent.
        owner.sendEvent(StorageKey.BOOLEAN_AD_ID_OPT_OUT, advertisingIdInfo.limitAdTrackingEnabled.toString(), true);
        owner.sendEvent(StorageKey.STRING_IGAW_ID, owner.getIgaId(advertisingIdInfo), true);

        AbxLog.d("\ud504\ub85c\ubc14\uc774\ub354 \ucd08\uae30\ud654\uc5d0 \uc131\uacf5\ud588\uc2b5\ub2c8\ub2e4.-io.selvedex.sdk.data.dataprovider.DeviceRealtimeDataProvider",
                true);
        // The callback is submitted only after all three sendEvent calls return; the initializer's
        // context must be a ServiceContainer, or the cast throws ClassCastException.
        final InitializingAbxContext initializer = provider.initializer;
        final ResultCallback listener = provider.listener;
        ((ServiceContainer) initializer.context).executor.submit(new InitCallback(initializer, listener));
    }
}
