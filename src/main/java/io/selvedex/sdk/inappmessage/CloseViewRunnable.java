/*
 * Tears down a shown in-app message on the UI thread. It finds the same parent group that show
 * used: the custom parent if one is set, otherwise the activity's content view. It then detaches
 * the web view, restores focus and possibly the soft keyboard, destroys the web view, and clears
 * the shared manager state before the close listener runs. Each early return on a null activity,
 * web view or parent leaves the manager flags and references untouched and skips the listener.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.bridge.InAppWebView;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;

public final class CloseViewRunnable implements Runnable {
    public final Activity activity;
    /**
     * True when KeypadResultReceiver started the close after the keyboard was hidden; it stops run
     * from reopening the keyboard.
     */
    public final boolean fromKeypad;
    public final OnCloseListener callback;
    public final InAppMessageViewWrapper owner;

    public CloseViewRunnable(
            final InAppMessageViewWrapper owner, final Activity activity,
            final boolean fromKeypad, final OnCloseListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.fromKeypad = fromKeypad;
        this.callback = listener;
    }

    @Override
    public void run() {
        final Activity activity = this.activity;
        // Read once for the null checks; later steps read owner.contentView again and finally null
        // it.
        final InAppWebView view = this.owner.contentView;

        if (CommonUtils.isNull(activity)) {
            AbxLog.d("activity is null", true);
            return;
        }

        if (CommonUtils.isNull(view)) {
            AbxLog.d("view is null", true);
            return;
        }

        ViewGroup parentViewGroup;

        // Must pick the same parent as InAppMessageViewWrapper.show; otherwise removeView would
        // find nothing to detach.
        if (AdBrixRm.customInAppMessageParentView != null) {
            AbxLog.d("using customInAppMessageViewGroup.", true);
            parentViewGroup = AdBrixRm.customInAppMessageParentView;
        } else {
            final Window parentWindow = activity.getWindow();

            if (CommonUtils.isNull(parentWindow)) {
                AbxLog.d("parentWindow is null", true);
                parentViewGroup = null;
            } else {
                final View parentDecorView = parentWindow.getDecorView();

                if (CommonUtils.isNull(parentDecorView)) {
                    AbxLog.d("parentDecorView is null", true);
                    parentViewGroup = null;
                } else {
                    // findViewById gives null when the decor has no content view, which the check
                    // below treats like a missing window.
                    parentViewGroup = (ViewGroup) parentDecorView.findViewById(android.R.id.content);
                }
            }
        }

        if (CommonUtils.isNull(parentViewGroup)) {
            AbxLog.d("parentView is null", true);
            return;
        }

        try {
            parentViewGroup.removeView(view);
            AbxLog.d(
                    "Removed view: " + view + "\n" +
                            "from parent: " + parentViewGroup + "\n" +
                            "" + activity
                    , true);
        } catch (IllegalStateException e) {
            // A failed removal stops the close here, so the web view is not destroyed and isShown
            // and inProgress keep their values.
            AbxLog.e(e, true);
            return;
        }

        // focusedView was taken from activity.getCurrentFocus() in show; when nothing had focus,
        // neither focus nor the keyboard is restored.
        if (CommonUtils.notNull(this.owner.focusedView)) {
            AbxLog.d("Returning focus to previouslyFocusedView. View: " + this.owner.focusedView, true);
            this.owner.focusedView.requestFocus();

            // KeypadResultReceiver sets isDestroyed to true when the keyboard is hidden. That
            // keypad-driven close passes fromKeypad true and leaves the flag set, so the next
            // ordinary close reopens the keyboard on the restored view and clears the flag.
            if ((InAppMessageManagerHolder.instance.isDestroyed.get()) && !fromKeypad) {
                InAppMessageViewWrapper.showKeypad(this.owner, activity);
                InAppMessageManagerHolder.instance.isDestroyed.set(false);
            }
        }

        AbxLog.d("InAppMessageViewWrapper finishView", true);

        final WebView webView = this.owner.contentView;
        if (webView != null) {
            // JavaScript is switched off and a blank page loaded so the message page stops running
            // before the view is destroyed.
            webView.getSettings().setJavaScriptEnabled(false);
            this.owner.contentView.loadUrl("about:blank");
            this.owner.contentView.removeAllViews();
            this.owner.contentView.destroy();
            // With the field null, later show, close and posted-runnable calls on this wrapper
            // take their null-view early exits.
            this.owner.contentView = null;
        }

        // Flags reset before the callback, because both callbacks call show immediately and would
        // otherwise be blocked.
        InAppMessageManagerHolder.instance.isShown.set(false);
        InAppMessageManagerHolder.instance.inProgress.set(false);

        // Both references are cleared before the listener runs; pendingMessageRef is not touched,
        // so DismissCallback and KeypadRedrawCallback can still read it.
        if (CommonUtils.notNull(InAppMessageManagerHolder.instance.viewFactoryRef)) {
            InAppMessageManagerHolder.instance.viewFactoryRef.clear();
            InAppMessageManagerHolder.instance.viewFactoryRef = null;
        }

        if (CommonUtils.notNull(InAppMessageManagerHolder.instance.currentActivityRef)) {
            InAppMessageManagerHolder.instance.currentActivityRef.clear();
            InAppMessageManagerHolder.instance.currentActivityRef = null;
        }

        if (CommonUtils.notNull(callback)) {
            callback.onClose();
        }
    }
}
