/*
 * Animation listener for the in-app web view: it sets the shared manager's inProgress flag when an
 * animation starts and clears the animation from the view when it ends. While inProgress is set,
 * InAppWebView lets the back key pass through instead of closing.
 */
package io.selvedex.sdk.bridge;

import android.view.animation.Animation;

import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;

public final class InAppAnimationListener implements Animation.AnimationListener {

    public final InAppWebView webView;

    public InAppAnimationListener(final InAppWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        InAppMessageManagerHolder.instance.inProgress.set(true);
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        webView.webView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
}
