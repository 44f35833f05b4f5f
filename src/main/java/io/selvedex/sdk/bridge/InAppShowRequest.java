/*
 * Immutable bundle of handler, message and animation flag, built by WebInAppHandler.renderMessage
 * and passed to the view wrapper's show call.
 */
package io.selvedex.sdk.bridge;

import io.selvedex.sdk.domain.model.DfnInAppMessage;

public final class InAppShowRequest {
    public final WebInAppHandler handler;
    public final DfnInAppMessage message;
    public final boolean animated;

    public InAppShowRequest(WebInAppHandler handler, DfnInAppMessage message, boolean animated) {
        super();
        this.handler = handler;
        this.message = message;
        this.animated = animated;
    }
}
