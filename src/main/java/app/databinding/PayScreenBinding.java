/*
 * Declares the views of the payment screen: navigation buttons, a logo, a PayWebView, a divider
 * and four included sub-bindings for the tutorial, barcode, success and failure panels. It has
 * three bindable variables, the PayType and two Boolean switches for barcode and tutorial, each
 * with an abstract setter. PayScreenBindingImpl implements them, turning the pay type into button
 * and web view visibility and handing it down to every included panel. The static inflate methods
 * create the screen from its layout resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.payment.PayType;
import com.dorvoria.today.R;
import com.dorvoria.today.presentation.component.webview.PayWebView;

public abstract class PayScreenBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton buttonNext;

    @NonNull
    public final ImageButton buttonPlay;

    @NonNull
    public final ImageButton buttonPrev;

    @NonNull
    public final ImageView imageLogo;

    @NonNull
    public final PayWebView webView;
    /**
     * Drives most of the screen: PayScreenBindingImpl derives the web view and button visibility
     * from it and forwards it to the four included panels.
     */
    protected PayType mPayType;
    /**
     * Consulted only while the pay type is PgWeb, where it decides whether buttonPrev shows. The
     * implementation unboxes null as false.
     */
    protected Boolean mBarcodeEnabled;
    /**
     * When true, hides buttonNext. The implementation unboxes null as false.
     */
    protected Boolean mTutorialEnabled;
    @NonNull
    public final View dividerView;
    @NonNull
    public final PayFailBinding failBinding;
    @NonNull
    public final TutorialPagerBinding tutorialBinding;
    @androidx.annotation.Nullable
    public PayType getPayType() {
        return mPayType;
    }
    public abstract void setPayType(@Nullable PayType payType);
    public abstract void setTutorialEnabled(@Nullable Boolean tutorialEnabled);
    public abstract void setBarcodeEnabled(@Nullable Boolean barcodeEnabled);
    @NonNull
    public final PayBarcodeBinding barcodeBinding;
    @NonNull
    public final PaymentResultBinding successBinding;
    protected PayScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               ImageButton buttonPrev,
                               ImageButton buttonPlay,
                               ImageButton buttonNext,
                               ImageView imageLogo,
                               PayBarcodeBinding barcodeBinding,
                               PayFailBinding failBinding,
                               PaymentResultBinding successBinding,
                               TutorialPagerBinding tutorialBinding,
                               PayWebView webView,
                               View dividerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonPrev = buttonPrev;
        this.buttonPlay = buttonPlay;
        this.buttonNext = buttonNext;
        this.imageLogo = imageLogo;
        this.barcodeBinding = barcodeBinding;
        this.failBinding = failBinding;
        this.successBinding = successBinding;
        this.tutorialBinding = tutorialBinding;
        this.webView = webView;
        this.dividerView = dividerView;
    }

    @NonNull
    public static PayScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PayScreenBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Returns a detached root, with no parent and not attached. The cast requires the layout's
        // binding class to extend PayScreenBinding.
        return (PayScreenBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_pay, null, false, bindingComponent);
    }
}
