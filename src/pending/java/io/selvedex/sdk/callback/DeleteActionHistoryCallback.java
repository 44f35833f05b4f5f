/*
 * Turns the outcome of a remote action-history delete request into one Completion call, logging
 * each outcome first: failure maps to an error value and success to an empty success result.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.network.ApiCallback;

/**
 * Reports success or DELETE_REMOTE_DB_FAIL_ERROR without reading the response body. A null
 * completion is logged and ignored.
 */
public final class DeleteActionHistoryCallback implements ApiCallback {
    public final Completion completion;

    public DeleteActionHistoryCallback(Completion completion) {
        this.completion = completion;
    }

    @Override
    public void onFailure(int responseCode, Object tag) {
        AbxLog.w("deleteActionHistory connect failed!!", true);
        // The log line runs before this check, so the outcome is still logged when no completion
        // was given.
        if(completion == null){
            AbxLog.d("completion is null", true);
            return;
        }
        // responseCode and tag are ignored, so every failure reports the same error.
        completion.handle(ActionHistoryError.DELETE_REMOTE_DB_FAIL_ERROR.getError());
        return;
    }

    @Override
    public void onSuccess(String response, int responseCode, Object tag) {
        AbxLog.d("deleteActionHistory connect success!!", true);
        if(completion == null){
            AbxLog.d("completion is null", true);
            return;
        }
        completion.handle(Success.empty());
        return;
    }
}
