/*
 * Completes a delete-and-stop request: it clears the controller's stopped guard, disables the SDK,
 * then runs the caller's success or failure callback.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.payload.ResultCallback;

public final class SdkStopCallback implements ResultCallback {
    public final ActionDispatcher dispatcher;
    public final Runnable onSuccess;
    public final Runnable onFailure;
    public SdkStopCallback(final ActionDispatcher dispatcher, final Runnable onSuccess, final Runnable onFailure) {
        this.dispatcher = dispatcher;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
    @Override
    public final void onResult(final int resultType, final String message) {
        // The SDK is disabled whether the deletion succeeded or failed; only the choice of
        // callback depends on the result.
        dispatcher.sdk.stopped = false;
        dispatcher.sdk.disableSDK("SDK STOPPED");
        switch (EnumUtils.ordinalMinusOne(resultType)) {
            case 0: // SUCCESS
                if (onSuccess != null) onSuccess.run();
                break;
            case 1: // Failed
                if (onFailure != null) onFailure.run();
                break;
        }
    }
}
