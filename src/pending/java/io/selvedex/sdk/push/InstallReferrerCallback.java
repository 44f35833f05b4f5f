/*
 * On a referrer result, logs the map, closes and drops the handler's referrer client, then asks
 * the controller found through the context's state to release queued actions.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.InstallReferrerHandler;
import io.selvedex.sdk.core.ReferrerCallback;
import io.selvedex.sdk.core.ServiceContainer;

import java.util.HashMap;

public final class InstallReferrerCallback implements ReferrerCallback {
    public final DisabledSelveDexApi context;

    public InstallReferrerCallback(final DisabledSelveDexApi context) {
        this.context = context;
    }

    @Override
    public final void onReferrerResult(final HashMap map, final InstallReferrerHandler handler) {
        AbxLog.d("getInstallReferrer success: " + map.toString(), true);
        handler.referrerClient.endConnection();
        handler.referrerClient = null;

        final ServiceContainer container = (ServiceContainer) context.state;
        ((AbxController) container.controller).processQueues();
    }
}
