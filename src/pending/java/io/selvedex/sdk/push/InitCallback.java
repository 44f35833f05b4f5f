/*
 * Handles the result of SDK initialization. It logs the status name and message, then takes the
 * DataRegistry and AbxController from the ServiceContainer held in the context. Next it runs the
 * data-registry step, passing the GDPR task unless a user restore is pending. Finally it tells the
 * wrapped callback whether the SDK ended up disabled (code 2) or initialized (code 1).
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.common.SelvedexUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.payload.ResultCallback;
import io.selvedex.sdk.payload.ResultText;
import io.selvedex.sdk.tasks.GdprTask;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public final class InitCallback implements ResultCallback {

    public final InitializingAbxContext initializingAbxContext;

    public final ResultCallback installReferrerCallback;

    public void handleResult(int resultCode, String message) {
        AbxLog.d(ResultText.toStatusName(resultCode) + ": " + message, true);

        ServiceContainer serviceContainer = (ServiceContainer) initializingAbxContext.context;

        DataRegistry dataRegistry = serviceContainer.dataRegistry;

        AbxController abxController = (AbxController) serviceContainer.abxController;

        boolean isDisabled = abxController.shouldRestoreUser()
                ? SelvedexUtils.handleDataRegistry(dataRegistry, () -> {
                })
                : SelvedexUtils.handleDataRegistry(dataRegistry, new GdprTask(initializingAbxContext.controller)::runGdpr);

        // The incoming resultCode is only logged; the wrapped callback always gets 2 or 1, chosen
        // by the data-registry outcome.
        if (isDisabled) {
            installReferrerCallback.onResult(2, "Selvedex Disabled");
        } else {
            installReferrerCallback.onResult(1, "초기화 완료");
        }
    }

    @Override
    public void onResult(int resultCode, String message) {
        handleResult(resultCode, message);
    }
}
