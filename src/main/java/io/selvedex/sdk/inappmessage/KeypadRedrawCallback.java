/*
 * Listener passed by KeypadResultReceiver. After the keypad-driven close, it shows the pending
 * message again, or passes null when no pending reference is held.
 */
package io.selvedex.sdk.inappmessage;

import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.utils.CommonUtils;

public final class KeypadRedrawCallback implements OnCloseListener {
    @Override
    public void onClose() {
        DfnInAppMessage message =
                CommonUtils.isNull(InAppMessageManagerHolder.instance.pendingMessageRef) ?
                        null : (DfnInAppMessage) InAppMessageManagerHolder.instance.pendingMessageRef.get();
        InAppMessageManagerHolder.instance.show(message, null, true);
    }
}
