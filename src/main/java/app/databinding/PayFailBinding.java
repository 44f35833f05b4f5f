/*
 * Declares the views of a payment-failure panel: an icon, a container frame, four text views and
 * three plain views. It also declares two bindable variables, a PaymentError describing the
 * failure and the current PayType. The setters are abstract; PayFailBindingImpl implements them by
 * marking dirty bits and later mapping the error's retry policy and resource ids onto these views.
 * Only the error state has a getter here.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.payment.PayType;
import app.payment.PaymentError;

public abstract class PayFailBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout containerFrame;

    @NonNull
    public final ImageView iconImage;
    /**
     * PayFailBindingImpl compares this against PaymentError.EmaticonPos, EmaticonSco and
     * EmaticonScoFail to decide whether textTitle shows.
     */
    protected PaymentError mEmoticonState;
    /**
     * Drives the visibility of the whole panel in PayFailBindingImpl: the root is shown only when
     * this equals PayType.Fail.
     */
    protected PayType mPayType;
    @androidx.annotation.Nullable
    public PaymentError getEmoticonState() {
        return mEmoticonState;
    }
    public abstract void setPayType(@Nullable PayType payType);
    public abstract void setEmoticonState(@Nullable PaymentError emoticonState);
    @NonNull
    public final TextView textAmount;
    @NonNull
    public final TextView textFooter;
    @NonNull
    public final TextView textSubtitle;
    @NonNull
    public final TextView textTitle;
    @NonNull
    public final View viewBottom;
    @NonNull
    public final View viewMiddle;
    @NonNull
    public final View viewTop;
    protected PayFailBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             ImageView iconImage,
                             FrameLayout containerFrame,
                             TextView textTitle,
                             TextView textSubtitle,
                             TextView textAmount,
                             TextView textFooter,
                             View viewTop,
                             View viewMiddle,
                             View viewBottom) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.containerFrame = containerFrame;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
        this.textAmount = textAmount;
        this.textFooter = textFooter;
        this.viewTop = viewTop;
        this.viewMiddle = viewMiddle;
        this.viewBottom = viewBottom;
    }
}
