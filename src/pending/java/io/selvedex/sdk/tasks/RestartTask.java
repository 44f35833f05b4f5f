/*
 * Sends a restart request for appKey and reports the outcome through the stored callback. The
 * repository builds the UserRequest, and the container's request factory turns it into an
 * HttpRequest. A RestartSdkCallback carrying clearData handles the response; that callback is the
 * only place clearData is passed.
 */
package io.selvedex.sdk.tasks;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.callback.RestartSdkCallback;
import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.network.HttpRequest;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.payload.ResultCallback;
import io.selvedex.sdk.payload.UserRequest;
import io.selvedex.sdk.push.SdkRestartCallback;

public final class RestartTask {
    public final ApiClient client;

    public final String appKey;

    public final boolean clearData;

    public final ResultCallback callback;

    public RestartTask(ApiClient client, String appKey, boolean clearData, SdkRestartCallback callback) {
        this.client = client;
        this.appKey = appKey;
        this.clearData = clearData;
        this.callback = callback;
    }

    public void runRestart() {
        RepositoryImpl repository = (RepositoryImpl) client;
        try {
            UserRequest request = repository.createRestartRequest(appKey);
            HttpRequest httpRequest = ((ServiceContainer) repository.components).getRequestFactory().createRequest(request);
            new ResponseHandler(new RestartSdkCallback(repository, clearData, callback), null).send(httpRequest);
        } catch (Exception e) {
            // Any exception while building or sending is logged and reported to the callback as
            // result code 2, with the exception text, as DeleteTask does.
            AbxLog.e("Restart API Request Error: ", e, true);
            callback.onResult(2, e.toString());
        }
    }
}
