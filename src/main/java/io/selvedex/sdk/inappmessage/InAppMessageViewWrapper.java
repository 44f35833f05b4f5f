/*
 * Holds one message's web view and moves it in and out of the activity's view tree. show picks the
 * parent group and records the focused view. It then either attaches at once or waits through
 * ParentLayoutListener until the parent has a height. addViewToParent adds the view invisible and
 * posts HtmlLoadRunnable to load the page. close hands teardown to CloseViewRunnable on the UI
 * thread, while hideKeypad routes through KeypadResultReceiver, which closes and redraws once the
 * keyboard is hidden; most failure paths clear the manager's shared inProgress flag.
 */
package io.selvedex.sdk.inappmessage;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.bridge.InAppShowRequest;
import io.selvedex.sdk.bridge.InAppWebView;
import io.selvedex.sdk.common.DisplayUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.utils.CommonUtils;

/**
 * Shows a DfnInAppMessage web view inside the activity's content view.
 * On close, the methods here are responsible for returning the app to the previous state.
 */
public final class InAppMessageViewWrapper {

    public final DfnInAppMessage inAppMessage;
    /**
     * Whatever had focus when show ran; CloseViewRunnable gives focus back to it and showKeypad
     * targets it.
     */
    public View focusedView = null;
    /**
     * Set to null by CloseViewRunnable after destroy; show, close, ParentLayoutListener and the
     * posted runnables all check it for null first.
     */
    public InAppWebView contentView;
    /**
     * Kept from the last show call for LoadCompleteRunnable, which reads its animated flag,
     * message and handler.
     */
    public InAppShowRequest showParams;

    public InAppMessageViewWrapper(DfnInAppMessage inAppMessage) {
        this.inAppMessage = inAppMessage;
    }

    /**
     * Static helper that takes the owner explicitly; CloseViewRunnable calls it after focus is
     * restored. It does nothing when the activity or input service is null and only logs when the
     * service already reports it is accepting text.
     */
    public static void showKeypad(final InAppMessageViewWrapper owner, final Activity activity) {
        if (CommonUtils.isNull(activity)) {
            return;
        }

        final InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (CommonUtils.isNull(inputMethodManager)) {
            return;
        }

        if (inputMethodManager.isAcceptingText()) {
            AbxLog.i("keypad is already visible", true);
        } else {
            inputMethodManager.showSoftInput(owner.focusedView, 1);
        }
    }

    /**
     * Returns early with no focused view, no activity or a sticky_banner message, so in those
     * cases no close or redraw follows.
     */
    public final void hideKeypad(Activity activity) {
        if (focusedView == null) {
            return;
        }

        if (CommonUtils.isNull(activity)) {
            return;
        }

        if (this.inAppMessage.getType().equals("sticky_banner")) {
            return;
        }

        final InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (CommonUtils.isNull(inputMethodManager)) {
            return;
        }

        if (!inputMethodManager.isAcceptingText()) {
            AbxLog.i("keypad is not visible", true);
        } else {
            // The hide result arrives at KeypadResultReceiver, where only RESULT_HIDDEN leads to a
            // close and redraw.
            inputMethodManager.hideSoftInputFromWindow(
                    focusedView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS,
                    new KeypadResultReceiver(this, activity));
        }
    }

    public final void show(
            Activity activity,
            final DfnInAppMessage message,
            final String url,
            final InAppShowRequest params) {
        // Stored before any check, so even a show that fails replaces the previous request.
        showParams = params;
        if (CommonUtils.isNull(contentView)) {
            AbxLog.d("view is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            return;
        }

        ViewGroup parentViewGroup;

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
                    parentViewGroup = (ViewGroup) parentDecorView.findViewById(android.R.id.content);
                }
            }
        }

        if (CommonUtils.isNull(parentViewGroup)) {
            AbxLog.d("parentViewGroup is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
            return;
        }

        AbxLog.d("parentViewGroup : " + parentViewGroup.getChildCount(), true);

        // Captured before the web view is attached, so it records the app's own focused view
        // rather than the message.
        this.focusedView = activity.getCurrentFocus();

        // 부모 height 값이 0일 경우에 이미 계산이 되지 않는 경우이다.
        // 이럴때는 ViewTreeObserver 이벤트를 이용해서 Height을 알아오도록 한다.
        if (parentViewGroup.getHeight() == 0) {
            // When the observer is alive, ParentLayoutListener retries the attach on the next
            // global layout.
            final ViewTreeObserver vto = parentViewGroup.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(
                        new ParentLayoutListener(this, parentViewGroup, activity, message, url));
                return;
            }
            return;
        } else {
            AbxLog.d("Detected root view height of " + parentViewGroup.getHeight() + " in normal", true);
        }

        // Example: a parent already laid out at height 1920 skips the listener and attaches
        // straight away.
        addViewToParent(activity, parentViewGroup, contentView, message, url);
    }

    public final void addViewToParent(
            final Activity activity, final ViewGroup parentViewGroup,
            final View view, final DfnInAppMessage message, final String url) {
        AbxLog.d("adding inAppMessageView to parentViewGroup", true);
        try {
            // Removing first lets a repeated attach to the same parent start clean; removeView on
            // a group that does not hold the view does nothing.
            parentViewGroup.removeView(view);

            // A view still inside another group is detached from it; if a parent is still set
            // afterwards, the show is aborted.
            if (CommonUtils.notNull(view.getParent())) {
                AbxLog.d("view's parent is removed. because view already has a parent.", true);
                ((ViewGroup) view.getParent()).removeView((ViewGroup) view);
            }

            if (CommonUtils.notNull(view.getParent())) {
                AbxLog.d("view already has a parent", true);
                InAppMessageManagerHolder.instance.inProgress.set(false);
                return;
            }

            // A message already on screen blocks this one; only inProgress is cleared, and the
            // shown message stays in place.
            if (InAppMessageManagerHolder.instance.isShown.get()) {
                AbxLog.d("InAppMessage is already shown", true);
                InAppMessageManagerHolder.instance.inProgress.set(false);
                return;
            }

            // Added invisible so nothing shows before the page loads, and the load is posted to
            // the parent's queue so it runs after the add, not inside it.
            view.setVisibility(View.INVISIBLE);
            parentViewGroup.addView(view, getLayoutParams(activity));
            parentViewGroup.post(new HtmlLoadRunnable(this, view, parentViewGroup, activity, message, url));
        } catch (Exception e) {
            AbxLog.e("addInAppMessageViewToViewGroup failed. ", e, true);
            InAppMessageManagerHolder.instance.inProgress.set(false);
        }
    }

    /**
     * Full-size layout for every type except sticky_banner, which becomes a 98dp-high strip with
     * 8dp side and top margins. Example: position "top", null or empty gives Gravity.TOP, while
     * "bottom" or any other non-empty value gives Gravity.BOTTOM.
     */
    public final FrameLayout.LayoutParams getLayoutParams(Activity activity) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        if (CommonUtils.isNull(this.inAppMessage)) {
            AbxLog.d("getLayoutParams inAppMessage is null", true);
            return params;
        }

        if (CommonUtils.isNull(this.inAppMessage.getType())) {
            AbxLog.d("getLayoutParams inAppMessageType is null", true);
            return params;
        }

        if ("sticky_banner".equals(this.inAppMessage.getType())) {
            final int heightPx = (int) DisplayUtils.dpToPx(activity, 98);
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = heightPx;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.rightMargin = (int) DisplayUtils.dpToPx(activity, 8);
            params.leftMargin = (int) DisplayUtils.dpToPx(activity, 8);
            params.topMargin = (int) DisplayUtils.dpToPx(activity, 8);
            params.gravity = Gravity.TOP;

            final String stickyBannerAlign = this.inAppMessage.getPosition();

            if(CommonUtils.isNullOrEmpty(stickyBannerAlign)) {
                return params;
            }

            if (stickyBannerAlign.equals("top")) {
                params.gravity = Gravity.TOP;
            } else {
                params.gravity = Gravity.BOTTOM;
            }
            AbxLog.d("getLayoutParams inAppMessageType stickyBannerAlign : " + stickyBannerAlign, true);
        }
        return params;
    }

    /**
     * With no activity or no web view there is nothing to remove, so inProgress is cleared and the
     * callback runs at once on the caller's thread; otherwise teardown and callback run later on
     * the UI thread.
     */
    public final void close(Activity activity, boolean fromKeypad, OnCloseListener callback) {
        AbxLog.d("closeInAppMessageView", true);

        if (CommonUtils.isNull(activity)) {
            AbxLog.d("activity is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);

            if (CommonUtils.notNull(callback)) {
                callback.onClose();
            }

            return;
        }

        if (CommonUtils.isNull(contentView)) {
            AbxLog.d("view is null", true);
            InAppMessageManagerHolder.instance.inProgress.set(false);

            if (CommonUtils.notNull(callback)) {
                callback.onClose();
            }

            return;
        }

        activity.runOnUiThread(new CloseViewRunnable(this, activity, fromKeypad, callback));
    }

    /**
     * Helper method for setting the view can be focused in touch mode and request focus.
     *
     * @param view Android View to request focus on.
     */
    public static void requestFocusInTouchMode(final View view) {
        // Exceptions are caught and logged, so focus setup never aborts the caller.
        try {
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        } catch(final Exception e) {
            AbxLog.e("Caught exception while setting view to focusable in touch mode and requesting focus.", e, true);
        }
    }
}
