/*
 * Sends a user-data delete request for targetId and reports the outcome through the stored
 * callback. DeleteRestartModelProvider builds the UserRequest, and the container's request factory
 * turns it into an HttpRequest. A ResponseHandler then sends it, with a DeleteUserDataCallback
 * wrapping the caller's callback.
 */
package io.selvedex.sdk.tasks;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.callback.DeleteUserDataCallback;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.network.HttpRequest;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.payload.ResultCallback;
import io.selvedex.sdk.payload.UserRequest;
import io.selvedex.sdk.provider.DeleteRestartModelProvider;
import io.selvedex.sdk.push.SdkStopCallback;

public final class DeleteTask {
    public final ApiClient client;

    public final String targetId;

    public final ResultCallback callback;

    public DeleteTask(ApiClient client, String targetId, SdkStopCallback callback) {
        this.client = client;
        this.targetId = targetId;
        this.callback = callback;
    }

    public void runDelete() {
        RepositoryImpl repository = (RepositoryImpl) client;
        try {
            // request type 1: delete
            UserRequest request = new DeleteRestartModelProvider(repository.components, targetId, 1).createUserRequest();
            HttpRequest httpRequest = ((ServiceContainer) repository.components).getRequestFactory().createRequest(request);
            new ResponseHandler(new DeleteUserDataCallback(repository, callback), null).send(httpRequest);
        } catch (Exception e) {
            AbxLog.e("Delete API Request Error: ", e, true);
            callback.onResult(2, e.toString());
        }
    }
}
