/*
 * Runs after addViewToParent has attached the hidden web view. It checks that the view, parent,
 * activity and web view are all still present, and any missing piece clears inProgress and
 * isShown. It then installs an insets listener on the parent and loads a small HTML shell whose
 * only script is the message URL. The view is left invisible here.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.utils.CommonUtils;

public final class HtmlLoadRunnable implements Runnable {
    public final View view;
    public final ViewGroup parentView;
    public final Activity activity;
    public final DfnInAppMessage message;
    public final String url;
    public final InAppMessageViewWrapper owner;

    public HtmlLoadRunnable(
            final InAppMessageViewWrapper owner, final View view, final ViewGroup parentView,
            final Activity activity, final DfnInAppMessage message, final String url) {
        this.owner = owner;
        this.view = view;
        this.parentView = parentView;
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    @Override
    public void run() {
        if (CommonUtils.isNull(view)) {
            AbxLog.d("InAppMessage view is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            InAppMessageManagerHolder.instance.isShown.set(false);
            return;
        }

        if (CommonUtils.isNull(parentView)) {
            AbxLog.d("parentViewGroup is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            InAppMessageManagerHolder.instance.isShown.set(false);
            return;
        }

        if (CommonUtils.isNull(activity)) {
            AbxLog.d("activity is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            InAppMessageManagerHolder.instance.isShown.set(false);
            return;
        }

        if (CommonUtils.isNull(owner.contentView)) {
            AbxLog.d("contentView is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            InAppMessageManagerHolder.instance.isShown.set(false);
            return;
        }

        AbxLog.d("add view: " + view + "\nfrom parent: " + parentView + "\n" + activity, true);
        if (AdBrixRm.customInAppMessageParentView != null) {
            // Lifts the view above its siblings in a custom parent; setZ takes a value in pixels.
            view.setZ(24);
        }
        view.invalidate();
        // The requested insets pass is dispatched on a later layout pass, so it reaches the
        // listener set just after, which replaces any listener the parent already had.
        parentView.requestApplyInsets();

        parentView.setOnApplyWindowInsetsListener(new InsetsApplyListener(new InsetsHolder(this)));

        view.requestLayout();
        // The shell is only a root div plus the script tag for the message URL; the viewport meta
        // fixes the scale at 1.0 and disables zoom.
        final String html =
                "<!DOCTYPE html>\n" +
                        "<html lang=\"en\"><head>\n" +
                        "  <meta charset=\"UTF-8\">\n" +
                        "  <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                        "  <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">\n" +
                        "  <script type=\"text/javascript\" src=\"" + url + "\"></script>\n" +
                        "</head><body><div id='dfn-in-app-message-root'></body></html>";

        // With a null base URL the shell has no origin to resolve relative paths against, so the
        // script src needs to be an absolute URL.
        owner.contentView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
