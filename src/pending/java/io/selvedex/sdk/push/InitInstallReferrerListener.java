/*
 * Reacts to a successful install-referrer lookup. It logs the referrer map, releases the handler's
 * referrer client and clears that field. It then asks the AbxController from the context's
 * ServiceContainer to process its queues.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.InstallReferrerHandler;
import io.selvedex.sdk.core.ReferrerCallback;
import io.selvedex.sdk.core.ServiceContainer;

import java.util.HashMap;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public final class InitInstallReferrerListener implements ReferrerCallback {

    public final InitializingAbxContext initializingAbxContext;

    @Override
    public void onReferrerResult(HashMap referrerMap, InstallReferrerHandler installReferrerHandler) {
        AbxLog.d("getInstallReferrer success: " + referrerMap.toString(), true);

        // The client is released before the field is nulled, so it is closed while the handler
        // still holds a reference to it.
        installReferrerHandler.referrerClient.release();
        installReferrerHandler.referrerClient = null;

        ServiceContainer serviceContainer = (ServiceContainer) initializingAbxContext.context;
        AbxController abxController = (AbxController) serviceContainer.abxController;
        abxController.processQueues();
    }
}
