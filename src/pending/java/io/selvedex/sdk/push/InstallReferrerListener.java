/*
 * Finishes the install-referrer lookup: it logs the received map, releases the handler's client
 * reference, and asks the controller found through the API handler's service container to process
 * its queues.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.InstallReferrerHandler;
import io.selvedex.sdk.core.ReferrerCallback;
import io.selvedex.sdk.core.ServiceContainer;

import java.util.HashMap;

public final class InstallReferrerListener implements ReferrerCallback {
    public final SdkApiHandler dispatcher;
    public InstallReferrerListener(final SdkApiHandler dispatcher) {
        this.dispatcher = dispatcher;
    }
    @Override
    public final void onReferrerResult(final HashMap referrerMap, final InstallReferrerHandler referrerHandler) {
        AbxLog.d("getInstallReferrer success: " + referrerMap.toString(), true);
        referrerHandler.referrerClient.a();
        // After the call the handler holds no client.
        referrerHandler.referrerClient = null;
        final AbxController controller = (AbxController) ((ServiceContainer) dispatcher.core).controller;
        controller.processQueues(); // queue worker 에게 queued task 처리 요청
    }
}
