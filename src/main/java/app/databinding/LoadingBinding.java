/*
 * Binds a loading layout with an action button, two nested ConstraintLayout containers, a progress
 * bar and a message view under a ConstraintLayout root. The inflate overloads inflate the layout
 * and pass the root to bind. bind resolves all five children by id and builds the binding, or
 * throws a NullPointerException naming the first child not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.R;

public final class LoadingBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final ConstraintLayout loadingContainer;
    @NonNull
    public final ConstraintLayout contentContainer;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView messageView;
    
    private LoadingBinding(@NonNull final ConstraintLayout rootView, @NonNull final Button actionButton, @NonNull final ConstraintLayout loadingContainer, @NonNull final ConstraintLayout contentContainer, @NonNull final ProgressBar progressBar, @NonNull final TextView messageView) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.loadingContainer = loadingContainer;
        this.contentContainer = contentContainer;
        this.progressBar = progressBar;
        this.messageView = messageView;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    @NonNull
    public static LoadingBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    
    @NonNull
    public static LoadingBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflated without attaching. When attachToParent is true the root is added to parent by
        // addView, so parent must not be null in that case.
        final View root = layoutInflater.inflate(R.layout.loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static LoadingBinding bind(@NonNull final View view) {
        // The lookups are nested, so each runs only after the previous one succeeded. id is
        // reassigned before each lookup, which is how the message below reports the right view.
        // For example, a layout lacking progressBar fails with that id, and messageView is never
        // searched.
        int id = R.id.actionButton;
        final Button button = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.loadingContainer;
            final ConstraintLayout loadingContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (loadingContainer != null) {
                id = R.id.contentContainer;
                final ConstraintLayout loadingContentContainer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (loadingContentContainer != null) {
                    id = R.id.progressBar;
                    final ProgressBar progressBar = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (progressBar != null) {
                        id = R.id.messageView;
                        final TextView textView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (textView != null) {
                            // The root view is cast to ConstraintLayout for the binding's root;
                            // the two containers are separate children found above.
                            return new LoadingBinding((ConstraintLayout)view, button, loadingContainer, loadingContentContainer, progressBar, textView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
