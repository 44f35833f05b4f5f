/*
 * Holds a card layout's root ConstraintLayout, an icon and two included sub-bindings for the
 * header and the footer. It also declares two bindable variables: a Boolean visibility flag and an
 * AdType payload. Their setters are abstract for a subclass to implement, and only the payload has
 * a getter here. The static inflate overloads build the view tree from a layout resource and
 * return it typed as this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.config.AdType;
import com.dorvoria.today.R;

public abstract class PayCardBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageIcon;
    protected Boolean mVisibleFlag;
    protected AdType mPaymentData;
    public abstract void setVisibleFlag(@Nullable Boolean visibleFlag);
    @NonNull
    public final AnimatedImageBinding headerBinding;
    @NonNull
    public final GifBaseBinding footerBinding;
    /**
     * Returns the last stored payload, which is null until a subclass stores a value.
     */
    @androidx.annotation.Nullable
    public AdType getPaymentData() {
        return mPaymentData;
    }
    public abstract void setPaymentData(@Nullable AdType paymentData);
    protected PayCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
                             ImageView imageIcon,
                             AnimatedImageBinding headerBinding,
                             GifBaseBinding footerBinding,
                             ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageIcon = imageIcon;
        this.headerBinding = headerBinding;
        this.footerBinding = footerBinding;
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static PayCardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PayCardBinding inflate(LayoutInflater inflater, Object bindingComponent) {
        // Inflates detached, with no parent and not attached. The cast needs the layout's binding
        // to be a PayCardBinding.
        return (PayCardBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_splash, null, false, bindingComponent);
    }
}
