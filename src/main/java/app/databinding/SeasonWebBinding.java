/*
 * Binds a season layout that pairs a custom SeasonView with a BaseWebView under a ConstraintLayout
 * root. Both inflate overloads inflate the layout and pass the root to bind. bind looks up the two
 * children and throws a NullPointerException naming the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.presentation.component.custom.SeasonView;
import com.dorvoria.today.presentation.component.webview.BaseWebView;

import com.dorvoria.today.R;

public final class SeasonWebBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final SeasonView seasonView;
    @NonNull
    public final BaseWebView webView;
    
    private SeasonWebBinding(@NonNull final ConstraintLayout rootView, @NonNull final SeasonView seasonView, @NonNull final BaseWebView webView) {
        this.rootView = rootView;
        this.seasonView = seasonView;
        this.webView = webView;
    }
    
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
    
    @NonNull
    public static SeasonWebBinding inflate(@NonNull final LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }
    
    @NonNull
    public static SeasonWebBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Attaching is done through addView after inflation; a true attachToParent needs a
        // non-null parent.
        final View root = layoutInflater.inflate(R.layout.season_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static SeasonWebBinding bind(@NonNull final View view) {
        // If seasonView is missing, the web view is never searched and the message names
        // seasonView; otherwise id moves on to webView.
        int id = R.id.seasonView;
        final SeasonView seasonView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (seasonView != null) {
            id = R.id.webView;
            final BaseWebView baseWebView = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (baseWebView != null) {
                // The root is cast to ConstraintLayout; a root of another type fails with
                // ClassCastException.
                return new SeasonWebBinding((ConstraintLayout)view, seasonView, baseWebView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
