/*
 * Binds an animated row layout, exposing its image view and Lottie animation view over a
 * ConstraintLayout root. The inflate overloads inflate the layout and hand the root to bind, which
 * looks up both children and throws when either is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;

import com.dorvoria.today.R;

public final class AnimRowBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LottieAnimationView animationView;
    
    private AnimRowBinding(@NonNull final ConstraintLayout rootView, @NonNull final ImageView imageView, @NonNull final LottieAnimationView animationView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.animationView = animationView;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    @NonNull
    public static AnimRowBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    
    @NonNull
    public static AnimRowBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // attachToParent is applied by addView afterwards, not by inflate. A true value needs a
        // non-null parent.
        final View root = layoutInflater.inflate(R.layout.anim_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static AnimRowBinding bind(@NonNull final View view) {
        // id tracks the lookup in progress, so the exception below names the view that was not
        // found.
        int id = R.id.animRowImageView;
        final ImageView imageView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.animRowAnimationView;
            final LottieAnimationView lottieAnimationView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (lottieAnimationView != null) {
                // The root is cast to ConstraintLayout; a different root type fails with
                // ClassCastException.
                return new AnimRowBinding((ConstraintLayout)view, imageView, lottieAnimationView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
