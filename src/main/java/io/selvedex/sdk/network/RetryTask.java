/*
 * Timer task that resends a stored request through its ResponseHandler, passing on whether a
 * failure may be retried.
 */
package io.selvedex.sdk.network;

import java.util.TimerTask;

/** Sends a request again through its handler, counting the attempt. */
public final class RetryTask extends TimerTask {
    public final ResponseHandler handler;
    public final HttpRequest request;
    public final boolean retryOnFailure;

    public RetryTask(ResponseHandler handler, HttpRequest request, boolean retryOnFailure) {
        this.handler = handler;
        this.request = request;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void run() {
        // The count rises before the resend, so handleResponse already sees this attempt included.
        handler.retryCount++;
        handler.handleResponse(request, retryOnFailure);
    }
}
