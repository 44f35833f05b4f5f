/*
 * Ends a user data deletion request. On both outcomes it clears SDK data, passing true on success
 * and false on failure. It then reports code 1 or 2, with a short message, to the result callback.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.payload.ResultCallback;

public final class DeleteUserDataCallback implements ApiCallback<Void> {

    public final RepositoryImpl core;
    public final ResultCallback resultCallback;

    public DeleteUserDataCallback(RepositoryImpl core, ResultCallback resultCallback) {
        this.core = core;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(String responseBody, int code, Void model) {
        AbxLog.d("Delete User Data API connect success!!", true);
        // clearSdkData is called before the caller is notified, on both paths.
        core.clearSdkData(true);
        resultCallback.onResult(1, "Delete API Request Success");
    }

    @Override
    public void onFailure(int code, Void model) {
        AbxLog.w("Delete User Data API connect failed!!", true);
        core.clearSdkData(false);
        resultCallback.onResult(2, "Delete API Request Error");
    }

}
