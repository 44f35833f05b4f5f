/*
 * Passes each keyboard visibility change to the BaseWebView it was built with, forwarding the
 * visible flag to BaseWebView.setNavigating.
 */
package com.dorvoria.today.presentation.component.webview;

import app.ui.support.KeyboardVisibilityListener;

public final class WebViewStateListener implements KeyboardVisibilityListener.KeyboardCallback {

    final BaseWebView webView;

    /**
     * The constructor is package-private, so only code in this package can create the listener.
     */
    WebViewStateListener(BaseWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onVisibilityChanged(boolean isKeyboardVisible) {
        BaseWebView.setNavigating(webView, isKeyboardVisible);
    }

}
