/*
 * Reports a restart result. It tells the controller the restart has finished, then runs whichever
 * success or failure callback the caller queued; either callback may be null.
 */
package io.selvedex.sdk.push;

import io.selvedex.sdk.enums.EnumUtils;
import io.selvedex.sdk.payload.ResultCallback;

public final class SdkRestartCallback implements ResultCallback {
    public final ActionDispatcher dispatcher;
    public final Runnable onSuccess;
    public final Runnable onFailure;
    public SdkRestartCallback(final ActionDispatcher dispatcher, final Runnable onSuccess, final Runnable onFailure) {
        this.dispatcher = dispatcher;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }
    @Override
    public final void onResult(final int resultType, final String message) {
        dispatcher.sdk.onRestartCompleted();
        // The controller is notified before either callback runs, and results other than the two
        // handled values run neither.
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
