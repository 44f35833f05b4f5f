/*
 * Holds references to a banner made of a close button, a title and a BaseWebView inside a
 * ConstraintLayout. inflate creates the web_banner layout and passes the root to bind. bind finds
 * the three children by id in a fixed order and throws, naming the first missing id, if any of
 * them is absent.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvoria.today.presentation.component.webview.BaseWebView;

public final class WebBannerBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootLayout;
    public final BaseWebView webView;
    /**
     * Filled from the view with id back_button.
     */
    public final ImageButton closeButton;
    public final TextView titleText;

    private WebBannerBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageButton closeButton, @NonNull TextView titleText, @NonNull BaseWebView webView) {
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.titleText = titleText;
        this.webView = webView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WebBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("InflateParams")
    @NonNull
    public static WebBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so attaching happens explicitly below; passing attachToParent as
        // true with a null parent throws at addView.
        View root = inflater.inflate(R.layout.web_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebBannerBinding bind(@NonNull View rootView) {
        // Example: if banner_title_text is absent, the first lookup succeeds and the second
        // breaks, so the exception names banner_title_text and web_view is never searched.
        int id;
        missingId: {
            id = R.id.back_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.banner_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.web_view;
            BaseWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Requires the root to be a ConstraintLayout, or the cast throws.
            return new WebBannerBinding((ConstraintLayout) rootView, closeButton, titleText, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
