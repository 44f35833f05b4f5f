/*
 * Waits for the first global layout of a parent that had no height when show ran. It then attaches
 * the message view through addViewToParent and unregisters itself. If the web view is gone by
 * then, it unregisters and clears inProgress instead.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.utils.CommonUtils;

public final class ParentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewGroup parentViewGroup;
    public final InAppMessageViewWrapper owner;
    public final Activity activity;
    public final DfnInAppMessage message;
    public final String url;

    public ParentLayoutListener(
            final InAppMessageViewWrapper owner, final ViewGroup parentViewGroup, final Activity activity,
            final DfnInAppMessage message, final String url) {
        this.owner = owner;
        this.parentViewGroup = parentViewGroup;
        this.activity = activity;
        this.message = message;
        this.url = url;
    }

    @Override
    public void onGlobalLayout() {

        if (CommonUtils.isNull(parentViewGroup)) {
            AbxLog.d("parentViewGroup is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            return;
        }

        if (CommonUtils.isNull(owner.contentView)) {
            AbxLog.d("contentView is null", true);
            parentViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            return;
        }

        AbxLog.d("Detected root view height of " + parentViewGroup.getHeight() + " in onGlobalLayout", true);

        // Detaches the view from this parent before handing it to addViewToParent, which checks
        // for a remaining parent and aborts if one is found.
        parentViewGroup.removeView(owner.contentView);
        owner.addViewToParent(activity, parentViewGroup, owner.contentView, message, url);
        // Unregistering last makes the add run once. The null contentView path unregisters before
        // returning; the null parentViewGroup path has no observer to unregister from.
        parentViewGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
