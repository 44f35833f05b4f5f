/*
 * Holds typed references to the views of the splash image viewer layout: a confirm button, an
 * input field, message text, a root layout, an overlay, and GIF and Lottie loading views. Two
 * inflate helpers create the concrete binding for that layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorvoria.today.R;

import com.airbnb.lottie.LottieAnimationView;

import pl.droidsonroids.gif.GifImageView;

public abstract class GifLottieLoadingBinding extends ViewDataBinding {
    public final Button confirmButton;
    public final EditText inputField;
    public final TextView textMessage;
    public final ConstraintLayout rootLayout;
    public final View overlay;
    public final GifImageView gifLoading;
    public final LottieAnimationView lottieLoading;

    /**
     * The views arrive already resolved by the subclass and are only stored here. The final fields
     * keep the same references for the binding's lifetime.
     */
    protected GifLottieLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button confirmButton, EditText inputField, TextView textMessage,
        ConstraintLayout rootLayout, View overlay, GifImageView gifLoading,
        LottieAnimationView lottieLoading) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.inputField = inputField;
        this.textMessage = textMessage;
        this.rootLayout = rootLayout;
        this.overlay = overlay;
        this.gifLoading = gifLoading;
        this.lottieLoading = lottieLoading;
    }

    public static GifLottieLoadingBinding inflate(LayoutInflater inflater)
    {
        // the default component is looked up and passed on
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Passes a null parent with attach set to false, so the caller must place getRoot() in its own
     * hierarchy. The returned type is inferred from the declared return type.
     */
    public static GifLottieLoadingBinding inflate(LayoutInflater inflater, Object bindingComponent)
    {
        return ViewDataBinding.inflateInternal(
                inflater,
                R.layout.activity_splash_image_viewer,
                null,
                false,
                bindingComponent
        );
    }
}
