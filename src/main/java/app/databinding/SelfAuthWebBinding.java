/*
 * Gives typed access to the close button and SelfAuthWebView of the self_auth_web layout. The
 * inflate overloads build the view tree and pass it to bind, which looks up both children. If
 * either is absent, bind throws a NullPointerException naming the first absent id instead of
 * returning a partial holder.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorvoria.today.presentation.component.webview.SelfAuthWebView;

public final class SelfAuthWebBinding implements androidx.viewbinding.ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageButton closeButton;

    public final SelfAuthWebView webView;

    private SelfAuthWebBinding(ConstraintLayout rootView, ImageButton closeButton, SelfAuthWebView webView) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.webView = webView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SelfAuthWebBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SelfAuthWebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here. When attachToParent is true the parent must
        // be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.self_auth_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SelfAuthWebBinding bind(View rootView) {
        int id;
        // id is set before each lookup so that, after a break, it names the view that was not
        // found. The close button is searched first.
        missingId: {
            id = R.id.closeButton;
            ImageButton closeButton = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.webView;
            SelfAuthWebView webView = (SelfAuthWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            return new SelfAuthWebBinding((ConstraintLayout) rootView, closeButton, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
