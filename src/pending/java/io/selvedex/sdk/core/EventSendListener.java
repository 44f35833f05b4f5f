/*
 * Receives the outcome of an event-sending request and forwards it to a SendFailureHandler. On
 * success, the return code and message become a Response, which is passed as Success.of(response)
 * to the handler's completion. On failure, a Response with an empty message goes to onSendFailed
 * together with the event package, or null when none was supplied. Both paths stop early, only
 * logging, when the handler is null.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.network.ApiCallback;
import io.selvedex.sdk.payload.EventPackage;

public final class EventSendListener implements ApiCallback<Object> {
    public final SendFailureHandler listener;

    public EventSendListener(SendFailureHandler sendFailureHandler) {
        this.listener = sendFailureHandler;
    }

    @Override
    public final void onSuccess(String msg, int returnCode, Object returnData) {
        EventPackage eventPackage = (EventPackage) returnData;

        if (this.listener == null) {
            AbxLog.d("sendActionListener is null", true);
            return;
        }
        Response response = new Response(returnCode, msg);
        final Completion completion = listener.completion;
        // Without a completion the success is logged as an error and nothing is notified.
        if (completion == null) {
            AbxLog.e("completion is null", true);
            return;
        }
        completion.handle(Success.of(response));
    }

    @Override
    public final void onFailure(int returnCode, Object returnData) {
        // returnData is cast directly, so anything other than an EventPackage or null raises
        // ClassCastException.
        EventPackage eventPackage = (EventPackage) returnData;

        if (this.listener == null) {
            AbxLog.d("sendActionListener is null", true);
            return;
        }
        // A missing package is still reported as a failure, with null in place of the package.
        if (eventPackage == null) {
            AbxLog.d("eventPackage is null", true);
            listener.onSendFailed(new Response(returnCode, ""), null);
            return;
        }

        listener.onSendFailed(new Response(returnCode, ""), eventPackage);
        AbxLog.d("Sending event is failed. responseCode : " + returnCode, true);
    }
}
