/*
 * Abstract data-binding class for the dialog_permission_explain layout. It holds final references
 * to that layout's buttons, images, divider views and text views, plus three nullable Boolean
 * visibility variables whose setters a subclass must supply. Callers get an instance through
 * inflate, which has ViewDataBinding.inflateInternal inflate the layout and casts the result. The
 * concrete class that inflateInternal returns therefore provides the setter bodies and the view
 * updates.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class DialogBinding extends androidx.databinding.ViewDataBinding {

    /**
     * The three backing values are protected, so the subclass that implements the setters can
     * write them. Each is null by default, and only mShakeVisible has a public getter here.
     */
    @Nullable
    protected Boolean mMarketingVisible;
    @Nullable
    protected Boolean mShakeVisible;
    @Nullable
    protected Boolean mPopupVisible;
    @NonNull
    public final android.widget.Button btnDown;
    @NonNull
    public final android.widget.Button btnDown3;
    @NonNull
    public final android.widget.ImageButton btnDownX;
    @NonNull
    public final android.widget.Button btnFour;
    @NonNull
    public final android.widget.Button btnUp;
    @NonNull
    public final android.widget.ImageView ivDown;
    @NonNull
    public final android.widget.ImageView ivFour;
    @NonNull
    public final android.widget.ImageView ivTwo;
    @NonNull
    public final android.widget.ImageView ivTwo2;
    @NonNull
    public final android.widget.ImageView ivUp;
    @NonNull
    public final android.view.View line1;
    @NonNull
    public final android.view.View line2;
    @NonNull
    public final android.view.View line3;
    @NonNull
    public final android.view.View line4;
    @NonNull
    public final android.widget.TextView tvAction;
    @NonNull
    public final android.widget.TextView tvContents1;
    @NonNull
    public final android.widget.TextView tvContents2;
    @NonNull
    public final android.widget.TextView tvContents3;
    @NonNull
    public final android.widget.TextView tvCountDown;
    @NonNull
    public final android.widget.TextView tvCountDown3;
    @NonNull
    public final android.widget.TextView tvCountDownX;
    @NonNull
    public final android.widget.TextView tvCountUp;
    @NonNull
    public final android.widget.TextView tvCountUp3;
    @NonNull
    public final android.widget.TextView tvCountUpX;
    @NonNull
    public final android.widget.TextView tvProduct;
    @NonNull
    public final android.widget.TextView tvProduct2;
    @NonNull
    public final android.widget.TextView tvProduct3;
    @NonNull
    public final android.widget.TextView tvProductX;
    /**
     * Takes the binding component, root view and local field count for ViewDataBinding, then the
     * 28 views in the same order as the fields. Arguments are matched only by position, so
     * swapping two of the same type still compiles and binds the wrong view.
     */
    protected DialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnDown
        , android.widget.Button btnDown3
        , android.widget.ImageButton btnDownX
        , android.widget.Button btnFour
        , android.widget.Button btnUp
        , android.widget.ImageView ivDown
        , android.widget.ImageView ivFour
        , android.widget.ImageView ivTwo
        , android.widget.ImageView ivTwo2
        , android.widget.ImageView ivUp
        , android.view.View line1
        , android.view.View line2
        , android.view.View line3
        , android.view.View line4
        , android.widget.TextView tvAction
        , android.widget.TextView tvContents1
        , android.widget.TextView tvContents2
        , android.widget.TextView tvContents3
        , android.widget.TextView tvCountDown
        , android.widget.TextView tvCountDown3
        , android.widget.TextView tvCountDownX
        , android.widget.TextView tvCountUp
        , android.widget.TextView tvCountUp3
        , android.widget.TextView tvCountUpX
        , android.widget.TextView tvProduct
        , android.widget.TextView tvProduct2
        , android.widget.TextView tvProduct3
        , android.widget.TextView tvProductX
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDown = btnDown;
        this.btnDown3 = btnDown3;
        this.btnDownX = btnDownX;
        this.btnFour = btnFour;
        this.btnUp = btnUp;
        this.ivDown = ivDown;
        this.ivFour = ivFour;
        this.ivTwo = ivTwo;
        this.ivTwo2 = ivTwo2;
        this.ivUp = ivUp;
        this.line1 = line1;
        this.line2 = line2;
        this.line3 = line3;
        this.line4 = line4;
        this.tvAction = tvAction;
        this.tvContents1 = tvContents1;
        this.tvContents2 = tvContents2;
        this.tvContents3 = tvContents3;
        this.tvCountDown = tvCountDown;
        this.tvCountDown3 = tvCountDown3;
        this.tvCountDownX = tvCountDownX;
        this.tvCountUp = tvCountUp;
        this.tvCountUp3 = tvCountUp3;
        this.tvCountUpX = tvCountUpX;
        this.tvProduct = tvProduct;
        this.tvProduct2 = tvProduct2;
        this.tvProduct3 = tvProduct3;
        this.tvProductX = tvProductX;
    }
    /**
     * Abstract, so the subclass decides how a new value, null included, reaches the views.
     */
    public abstract void setMarketingVisible(@Nullable java.lang.Boolean MarketingVisible);
    /**
     * Returns the stored value unchanged, so null means either that it was never written or that
     * null was set.
     */
    @Nullable
    public java.lang.Boolean getShakeVisible() {
        return mShakeVisible;
    }
    public abstract void setShakeVisible(@Nullable java.lang.Boolean ShakeVisible);
    public abstract void setPopupVisible(@Nullable java.lang.Boolean PopupVisible);
    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToParent false, so the caller must add getRoot() to a
     * container or dialog itself. The cast assumes inflateInternal returns a DialogBinding for
     * this layout.
     */
    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (DialogBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.dialog_permission_explain, null, false, component);
    }
}
