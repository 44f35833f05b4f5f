/*
 * Ends an SDK restart request. It sets the init state to true on success and false on failure. It
 * then reports code 1 or 2, with a message, to the result callback.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.payload.ResultCallback;

public final class RestartSdkCallback implements ApiCallback<Void> {

    public final RepositoryImpl core;
    /**
     * Not interpreted here. It is forwarded unchanged to setSdkInitState on both paths.
     */
    public final boolean forceRestart;
    public final ResultCallback resultCallback;

    public RestartSdkCallback(RepositoryImpl core, boolean forceRestart, ResultCallback resultCallback) {
        this.core = core;
        this.forceRestart = forceRestart;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onSuccess(String responseBody, int responseCode, Void model) {
        AbxLog.d("Restart SDK API connect success!!", true);
        // The init state is updated before the caller's callback runs.
        core.setSdkInitState(true, forceRestart);
        resultCallback.onResult(1, "Restart API Request Success");
    }

    @Override
    public void onFailure(int responseCode, Void model) {
        AbxLog.w("Restart SDK API connect failed!!", true);
        core.setSdkInitState(false, forceRestart);
        resultCallback.onResult(2, "Restart API Request Error");
    }

}
