/*
 * Relays the outcome of a remote delete-all request to one Completion call, logging it at debug
 * level first: failure becomes an error value and success an empty success result.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.network.ApiCallback;

/**
 * Same results as DeleteActionHistoryCallback, but completion must not be null, because there is
 * no null check here.
 */
public final class DeleteAllActionHistoryCallback implements ApiCallback {
    public final Completion completion;

    public DeleteAllActionHistoryCallback(Completion completion) {
        this.completion = completion;
    }

    @Override
    public void onFailure(int responseCode, Object tag) {
        AbxLog.d("deleteAllActionHistory connect failed!!", true);
        // responseCode and tag are not consulted, so every failure reports this same error.
        completion.handle(ActionHistoryError.DELETE_REMOTE_DB_FAIL_ERROR.getError());
    }

    @Override
    public void onSuccess(String response, int responseCode, Object tag) {
        AbxLog.d("deleteAllActionHistory connect success!!", true);
        completion.handle(Success.empty());
    }
}
