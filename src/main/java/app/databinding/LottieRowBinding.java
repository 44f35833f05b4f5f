/*
 * Binds a row layout holding three Lottie animation views, an image, a RelativeLayout and a label
 * under a ConstraintLayout root. The single inflate overload inflates the layout and hands it to
 * bind. bind finds the six children in a fixed order and throws a NullPointerException naming the
 * first missing one. Callers that already hold the view can call bind directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import com.dorvoria.today.R;

public final class LottieRowBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LottieAnimationView animationView;
    @NonNull
    public final LottieAnimationView loadingAnimation;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LottieAnimationView overlayAnimation;
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final TextView labelView;
    
    private LottieRowBinding(@NonNull final ConstraintLayout rootView, @NonNull final LottieAnimationView animationView, @NonNull final LottieAnimationView loadingAnimation, @NonNull final ImageView imageView, @NonNull final LottieAnimationView overlayAnimation, @NonNull final RelativeLayout contentLayout, @NonNull final TextView labelView) {
        this.rootView = rootView;
        this.animationView = animationView;
        this.loadingAnimation = loadingAnimation;
        this.imageView = imageView;
        this.overlayAnimation = overlayAnimation;
        this.contentLayout = contentLayout;
        this.labelView = labelView;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    /**
     * Here there is no single-argument overload, so callers pass a parent. It may be null when
     * attachToParent is false; with attachToParent true the root is added through addView and
     * parent must be non-null.
     */
    @NonNull
    public static LottieRowBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent is passed so the root gets layout params for it, even though attaching is done by
        // hand below.
        final View root = layoutInflater.inflate(R.layout.lottie_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static LottieRowBinding bind(@NonNull final View view) {
        // id is set before each lookup, so when the chain stops, the exception reports the view
        // that was not found. For example, if rowImageView is missing, animationView and
        // loadingAnimation have been found, the last three are never searched, and the message
        // names rowImageView.
        int id = R.id.animationView;
        final LottieAnimationView animationView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (animationView != null) {
            id = R.id.loadingAnimation;
            final LottieAnimationView loadingAnimation = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (loadingAnimation != null) {
                id = R.id.rowImageView;
                final ImageView imageView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = R.id.overlayAnimation;
                    final LottieAnimationView overlayAnimation = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (overlayAnimation != null) {
                        id = R.id.contentLayout;
                        final RelativeLayout contentLayout = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (contentLayout != null) {
                            id = R.id.labelView;
                            final TextView labelView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (labelView != null) {
                                // The root is cast to ConstraintLayout without a type check.
                                return new LottieRowBinding((ConstraintLayout)view, animationView, loadingAnimation, imageView, overlayAnimation, contentLayout, labelView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
