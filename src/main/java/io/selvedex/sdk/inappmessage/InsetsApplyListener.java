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
        WindowInsetsWrapper wrapper = insets == null ? null : new WindowInsetsWrapper(insets);

        if (!CommonUtils.isNull(wrapper)) {
            HtmlLoadRunnable container = state.host;
            View view = container.view;
            DfnInAppMessage message = container.message;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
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
                if (wrapper.getDisplayCutout2() != null) {
                    left = Math.max(wrapper.getDisplayCutout2().getSafeInsetLeft(), wrapper.getSystemWindowInsetLeft2());
                } else {
                    left = wrapper.getSystemWindowInsetLeft2();
                }
                int top;
                if (wrapper.getDisplayCutout2() != null) {
                    top = Math.max(wrapper.getDisplayCutout2().getSafeInsetTop(), wrapper.getSystemWindowInsetTop2());
                } else {
                    top = wrapper.getSystemWindowInsetTop2();
                }
                int right;
                if (wrapper.getDisplayCutout2() != null) {
                    right = Math.max(wrapper.getDisplayCutout2().getSafeInsetRight(), wrapper.getSystemWindowInsetRight2());
                } else {
                    right = wrapper.getSystemWindowInsetRight2();
                }
                int bottom;
                if (wrapper.getDisplayCutout2() != null) {
                    bottom = Math.max(wrapper.getDisplayCutout2().getSafeInsetBottom(), wrapper.getSystemWindowInsetBottom2());
                } else {
                    bottom = wrapper.getSystemWindowInsetBottom2();
                }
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
