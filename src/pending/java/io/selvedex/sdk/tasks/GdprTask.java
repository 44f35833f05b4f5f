/*
 * Sends a GDPR erasure request built from the repository's data registry, and GdprConnectCallback
 * handles the response. The same DataRegistry is handed to both the ResponseHandler and the
 * request provider.
 */
package io.selvedex.sdk.tasks;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.callback.GdprConnectCallback;
import io.selvedex.sdk.callback.RepositoryImpl;
import io.selvedex.sdk.config.ApiClient;
import io.selvedex.sdk.core.ServiceContainer;
import io.selvedex.sdk.network.ResponseHandler;
import io.selvedex.sdk.payload.DataErasureRequest;
import io.selvedex.sdk.provider.GdprModelProvider;

public final class GdprTask {
    public final ApiClient client;

    public GdprTask(ApiClient client) {
        this.client = client;
    }

    /**
     * Always returns null. Errors are only logged, so the caller gets no signal of failure.
     */
    public Void runGdpr() {
        RepositoryImpl repository = (RepositoryImpl) client;
        try {
            DataRegistry dataRegistry = repository.dataRegistry;
            ResponseHandler handler = new ResponseHandler(new GdprConnectCallback(), dataRegistry);
            DataErasureRequest request = new GdprModelProvider(dataRegistry).createErasureRequest();
            // dispatch is passed false here, whereas the delete and restart tasks call send
            // instead.
            handler.dispatch(((ServiceContainer) repository.components).getRequestFactory().createRequest(request), false);
        } catch (Exception e) {
            AbxLog.e("GDPR Request Error: ", e, true);
        }
        return null;
    }
}
