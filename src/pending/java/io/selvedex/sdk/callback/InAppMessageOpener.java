/*
 * Runs after an in-app message fetch completes. It logs the fetch result, then looks up a message
 * using the stored key as its campaign id. If a message is found, it opens it.
 */
package io.selvedex.sdk.callback;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.domain.model.Result;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.utils.CommonUtils;

public final class InAppMessageOpener implements Completion {

    public final String messageKey;

    public InAppMessageOpener(String messageKey) {
        this.messageKey = messageKey;
    }

    @Override
    public void handle(Object input) {
        // The input must be a Result. Any other type fails this cast, and a null input fails at
        // toString on the next line.
        Result result = (Result) input;
        AbxLog.i("login->fetchInAppMessage: " + result.toString(), true);

        // The result is only logged, so a stored message can open even when the fetch failed.
        DfnInAppMessage message = InAppMessageManagerHolder.instance.getInAppMessageByCampaignId(messageKey);
        if (CommonUtils.notNull(message)) {
            AdBrixRm.openInAppMessage(message.getCampaignId(), null);
        }
    }
}
