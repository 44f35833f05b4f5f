/*
 * Handles a failed event send. It writes the failed package back as unsent so a later flush sends
 * it again, and reports an Error carrying the response to the completion.
 */
package io.selvedex.sdk.core;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.Error;
import io.selvedex.sdk.domain.model.Response;
import io.selvedex.sdk.payload.EventPackage;

public final class SendFailureHandler {

    public final UnsentEventStore sender;
    public final Completion completion;

    public SendFailureHandler(UnsentEventStore sender, Completion completion) {
        this.sender = sender;
        this.completion = completion;
    }

    public final void onSendFailed(Response response, EventPackage eventPackage) {
        if (eventPackage == null) {
            completion.handle(Error.of("onFail() failedEventPackage is null. " + response.getCode()));
        } else {
            // A package rejected with 413 is not written back, and storage was cleared before
            // sending, so it is not sent again.
            if (response.getCode() != 413) {
                sender.saveUnsent(eventPackage);
            }
            if (completion == null) {
                AbxLog.e("completion is null", true);
            } else {
                completion.handle(Error.of(response.toString()));
            }
        }
    }
}
