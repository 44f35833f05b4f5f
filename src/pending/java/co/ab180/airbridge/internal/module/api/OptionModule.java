/*
 * Implements SDK control by sending purchase-tracking calls to the app's PurchaseModule and
 * event-tracking calls to its EventTracker. AirbridgeOption is consulted only by enableSDK. All
 * three collaborators are resolved lazily under the app name, so a method resolves only what it
 * uses; for example, isInAppPurchaseTrackingEnabled never resolves the EventTracker.
 */
package co.ab180.airbridge.internal.module.api;

import co.ab180.airbridge.AirbridgeOption;
import co.ab180.airbridge.core.common.di.DebrisComponent;
import co.ab180.airbridge.core.common.di.QualifierKt;
import co.ab180.airbridge.internal.EventTracker;
import co.ab180.airbridge.internal.PurchaseModule;

import kotlin.Lazy;

public final class OptionModule implements SdkControl {
    private final Lazy<AirbridgeOption> optionLazy;
    private final Lazy<EventTracker> eventTrackerLazy;
    private final Lazy<PurchaseModule> purchaseModuleLazy;

    public OptionModule(String appName) {
        optionLazy = DebrisComponent.inject(AirbridgeOption.class, QualifierKt.named(appName));
        eventTrackerLazy = DebrisComponent.inject(EventTracker.class, QualifierKt.named(appName));
        purchaseModuleLazy = DebrisComponent.inject(PurchaseModule.class, QualifierKt.named(appName));
    }

    private AirbridgeOption getOption() {
        return optionLazy.getValue();
    }

    private PurchaseModule getPurchaseModule() {
        return purchaseModuleLazy.getValue();
    }

    private EventTracker getEventTracker() {
        return eventTrackerLazy.getValue();
    }

    @Override
    public boolean isInAppPurchaseTrackingEnabled() {
        return getPurchaseModule().isTracking();
    }

    @Override
    public void startInAppPurchaseTracking() {
        getPurchaseModule().startTracking();
    }

    @Override
    public void stopInAppPurchaseTracking() {
        getPurchaseModule().stopTracking();
    }

    @Override
    public boolean isTrackingEnabled() {
        return getEventTracker().isEnabled();
    }

    @Override
    public void startTracking() {
        getEventTracker().startTracking();
    }

    @Override
    public void stopTracking() {
        getEventTracker().stopTracking();
    }

    @Override
    public void enableSDK() {
        // Tracking starts here only when auto-start is enabled in the options; otherwise enableSDK
        // leaves the tracking state unchanged.
        if (getOption().isAutoStartTrackingEnabled()) {
            // Goes through this class's own startTracking, so the EventTracker is resolved at this
            // point as well.
            startTracking();
        }
    }

    @Override
    public void disableSDK() {
    }
}
