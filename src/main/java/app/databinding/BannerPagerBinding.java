/*
 * Holds the views of a banner pager screen as public final fields: previous and next buttons, an
 * autoplay toggle, a container frame, a page indicator, a title and the pager itself. It also
 * declares one bindable variable, a PaymentPopupDialog.BannerItem, whose setter is left for a
 * concrete subclass to implement. Callers get an instance through the static inflate methods,
 * which build the view tree from a layout and return it typed as this class. The constructor only
 * stores the view references it is handed.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.dialog.PaymentPopupDialog;
import com.dorvoria.today.R;
import com.dorvoria.today.presentation.component.custom.TextPageIndicator;
import com.dorvoria.today.presentation.component.viewpager.AutoSwipeLoopViewPager;

public abstract class BannerPagerBinding extends ViewDataBinding {

    @NonNull
    public final Button buttonPrev;

    @NonNull
    public final Button buttonNext;

    @NonNull
    public final ToggleButton toggleAutoPlay;

    @NonNull
    public final FrameLayout frameContainer;

    @NonNull
    public final TextPageIndicator pageIndicator;

    @NonNull
    public final TextView textTitle;
    protected PaymentPopupDialog.BannerItem mBannerItem;
    public abstract void setBannerItem(@Nullable PaymentPopupDialog.BannerItem bannerItem);
    @NonNull
    public final AutoSwipeLoopViewPager viewPager;
    protected BannerPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 Button buttonPrev,
                                 Button buttonNext,
                                 ToggleButton toggleAutoPlay,
                                 FrameLayout frameContainer,
                                 TextPageIndicator pageIndicator,
                                 TextView textTitle,
                                 AutoSwipeLoopViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonPrev = buttonPrev;
        this.buttonNext = buttonNext;
        this.toggleAutoPlay = toggleAutoPlay;
        this.frameContainer = frameContainer;
        this.pageIndicator = pageIndicator;
        this.textTitle = textTitle;
        this.viewPager = viewPager;
    }

    @NonNull
    public static BannerPagerBinding inflate(LayoutInflater inflater) {
        // Uses the default component from DataBindingUtil, so binding adapters come from whatever
        // component is registered there.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BannerPagerBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Inflates with no parent and attachToParent false, so the returned root view is detached
        // and the caller must add it to a hierarchy. The cast requires the layout's binding to be
        // a BannerPagerBinding subclass.
        return (BannerPagerBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_pay_exit, null, false, bindingComponent);
    }
}
