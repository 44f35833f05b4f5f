/*
 * Window insets listener that sets the margins of the in-app message view so it stays clear of
 * system bars and display cutouts. On each inset dispatch it reads the view and message from the
 * shared holder and takes, for each side, the larger of the cutout safe inset and the system
 * window inset. For sticky banners it adds 8 dp on the left, top and right. It applies the result
 * as margins when the view's layout params support them and returns the wrapped insets object.
 */
package io.selvedex.sdk.inappmessage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import io.selvedex.sdk.common.DisplayUtils;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.utils.CommonUtils;

public final class InsetsApplyListener implements View.OnApplyWindowInsetsListener {

    public final InsetsHolder state;

    public InsetsApplyListener(InsetsHolder holder) {
        this.state = holder;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        // A null insets argument skips all margin work, and null is returned.
        WindowInsetsWrapper wrapper = insets == null ? null : new WindowInsetsWrapper(insets);

        if (!CommonUtils.isNull(wrapper)) {
            // The holder's host supplies both the view being positioned and its message; the
            // message type decides whether the sticky-banner padding is added.
            HtmlLoadRunnable container = state.host;
            View view = container.view;
            DfnInAppMessage message = container.message;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The instanceof test also rejects null; params that are not margin params only log a
            // debug line, and the view keeps its margins.
            if (layoutParams != null && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params;
                try {
                    params = (ViewGroup.MarginLayoutParams) layoutParams;
                } catch (Exception e) {
                    AbxLog.w(e, true);
                    return wrapper == null ? null : (WindowInsets) wrapper.insets;
                }
                Context context = view.getContext();
                // Use the larger of the display cutout safe inset and the system window inset on each side
                int left;
                // With a cutout, a safe top of 80 and a system top of 63 give a top of 80; without
                // a cutout, only the system inset counts.
                if (wrapper.getDisplayCutout() != null) {
                    left = Math.max(wrapper.getDisplayCutout().getSafeInsetLeft(), wrapper.getSystemWindowInsetLeft());
                } else {
                    left = wrapper.getSystemWindowInsetLeft();
                }
                int top;
                if (wrapper.getDisplayCutout() != null) {
                    top = Math.max(wrapper.getDisplayCutout().getSafeInsetTop(), wrapper.getSystemWindowInsetTop());
                } else {
                    top = wrapper.getSystemWindowInsetTop();
                }
                int right;
                if (wrapper.getDisplayCutout() != null) {
                    right = Math.max(wrapper.getDisplayCutout().getSafeInsetRight(), wrapper.getSystemWindowInsetRight());
                } else {
                    right = wrapper.getSystemWindowInsetRight();
                }
                int bottom;
                if (wrapper.getDisplayCutout() != null) {
                    bottom = Math.max(wrapper.getDisplayCutout().getSafeInsetBottom(), wrapper.getSystemWindowInsetBottom());
                } else {
                    bottom = wrapper.getSystemWindowInsetBottom();
                }
                // The bottom margin never gets the extra 8 dp and stays at the raw inset.
                if ("sticky_banner".equals(message.getType())) {
                    left += (int) DisplayUtils.dpToPx(context, 8.0F);
                    top += (int) DisplayUtils.dpToPx(context, 8.0F);
                    right += (int) DisplayUtils.dpToPx(context, 8.0F);
                }
                AbxLog.d("insets: " + left + "/" + top + "/" + right + "/" + bottom, true);
                params.setMargins(left, top, right, bottom);
            } else {
                AbxLog.d("Not applying window insets.", true);
            }
        }

        return wrapper == null ? null : (WindowInsets) wrapper.insets;
    }
}
