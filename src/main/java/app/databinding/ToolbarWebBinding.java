/*
 * Holds typed references to a web screen with an app bar, a back button, a title and a
 * BaseWebView, all under a CoordinatorLayout root. Both inflate methods build the toolbar_web
 * layout and pass its root to bind. bind finds the four children by id in order and throws, naming
 * the first id it cannot find.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvoria.today.presentation.component.webview.BaseWebView;
import com.google.android.material.appbar.AppBarLayout;

public final class ToolbarWebBinding implements ViewBinding {

    public final TextView titleText;
    public final BaseWebView webView;
    public final ImageButton backButton;
    /**
     * getRoot is declared to return CoordinatorLayout, narrowing the View return type of
     * ViewBinding to the type of this field.
     */
    @NonNull
    private final CoordinatorLayout rootLayout;
    public final AppBarLayout appBar;

    private ToolbarWebBinding(@NonNull CoordinatorLayout rootLayout, @NonNull AppBarLayout appBar, @NonNull ImageButton backButton, @NonNull TextView titleText, @NonNull BaseWebView webView) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.backButton = backButton;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ToolbarWebBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached and without a parent, so layout attributes on the root element are not
        // applied as params.
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("InflateParams")
    @NonNull
    public static ToolbarWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached; addView below needs a non-null parent when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.toolbar_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarWebBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.back_button;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            // The title is looked up under the title_text id.
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.web_view;
            BaseWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the inflated root is not a CoordinatorLayout.
            return new ToolbarWebBinding((CoordinatorLayout) rootView, appBar, backButton,
                    titleText, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
