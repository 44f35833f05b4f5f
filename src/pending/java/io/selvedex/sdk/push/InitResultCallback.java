/*
 * Handles the initialization result. It marks the controller initialized whatever the outcome,
 * then either swaps in a working API handler and processes queues on success, or disables the SDK
 * on failure. Finally it submits action type 3 when the stored install-referrer flag is not set.
 */
package io.selvedex.sdk.push;

import com.android.installreferrer.api.InstallReferrerClient;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.ResultCallback;
import io.selvedex.sdk.utils.CommonUtils;

public final class InitResultCallback implements ResultCallback {
    public final ActionDispatcher dispatcher;
    public InitResultCallback(final ActionDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onResult(final int resultType, final String message) {
        dispatcher.sdk.initialized = true;
        AbxLog.d(message, true);

        // Results other than the two handled values change nothing beyond the initialized flag.
        switch (EnumUtils.ordinalMinusOne(resultType)) {
            case 0: // SUCCESS
                final AbxController controller = dispatcher.sdk;
                controller.changeABXContext(new SdkApiHandler(controller.sdkComponent, controller.userStore));
                dispatcher.sdk.processQueues(); // queue worker 에게 queued task 처리 요청
            break;
            case 1: // Failed
                dispatcher.sdk.disableSDK(message);
            break;
        }

        final boolean serverSynced;
        final AbxController controller = dispatcher.sdk;
        // A null component counts as not synced, so the action is still submitted.
        if (CommonUtils.isNull(controller.sdkComponent)) serverSynced = false;
        else {
            final ServiceContainer container = (ServiceContainer) controller.sdkComponent;
            InstallReferrerClient.newBuilder(container.context).build();
            serverSynced = container.dataRegistry.getBoolean(StorageKey.BOOLEAN_IS_INSTALL_REFERRER_COMPLETED, false);
        }

        if (!serverSynced) dispatcher.sdk.submit(3, new Object[0]);
    }
}
