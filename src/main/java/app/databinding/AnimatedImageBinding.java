/*
 * Abstract data-binding base that holds the views of an animated-image layout as final references:
 * three image views, a Lottie view and two GIF views. It also declares setters for an AdType model
 * and a Boolean visibility flag, which a concrete subclass implements and then uses when it
 * rebinds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;

import pl.droidsonroids.gif.GifImageView;

import app.config.AdType;

public abstract class AnimatedImageBinding extends androidx.databinding.ViewDataBinding {
    public final ImageView iconView;
    public final ImageView logoView;
    public final ImageView closeView;
    public final LottieAnimationView lottieView;
    public final GifImageView loadingGif;
    public final GifImageView overlayGif;
    /**
     * Bound variables. They are protected so the subclass's setters can store them and its binding
     * pass can read them.
     */
    protected AdType model;
    protected Boolean visible;

    protected AnimatedImageBinding(Object component, View root, int index,
                                   ImageView iconView,
                                   ImageView logoView,
                                   ImageView closeView,
                                   LottieAnimationView lottieView,
                                   GifImageView loadingGif,
                                   GifImageView overlayGif) {
        super(component, root, index);
        this.iconView = iconView;
        this.logoView = logoView;
        this.closeView = closeView;
        this.lottieView = lottieView;
        this.loadingGif = loadingGif;
        this.overlayGif = overlayGif;
    }

    public abstract void setModel(AdType model);

    public abstract void setVisible(Boolean visible);
}
