/*
 * View binding for the web_view_screen layout, exposing its RelativeLayout root and the
 * BaseWebView inside it. inflate creates the view tree, and bind resolves the one required view by
 * id. If that view is absent, bind throws a NullPointerException naming the id.
 */
package app.databinding;

import com.dorvoria.today.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorvoria.today.presentation.component.webview.BaseWebView;

public final class WebViewScreenBinding implements androidx.viewbinding.ViewBinding {

	@NonNull
	private final RelativeLayout root;

	@NonNull
	public final BaseWebView webView;

	//region Constructor
	private WebViewScreenBinding(@NonNull RelativeLayout root, @NonNull BaseWebView webView) {
		this.root = root;
		this.webView = webView;
	}
	//endregion

	//region IMPLEMENTATION Methods
	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return root;
	}
	//endregion

	//region Inflate
	@NonNull
	public static WebViewScreenBinding bind(@NonNull View rootView) {
		// A missing view breaks out of the block to the error below.
		int id;
		missingId: {
			id = R.id.webView;
			BaseWebView webView = (BaseWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (webView == null) {
				break missingId;
			}

			// The root must be a RelativeLayout, or this cast throws ClassCastException.
			return new WebViewScreenBinding((RelativeLayout) rootView, webView);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static WebViewScreenBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static WebViewScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// When parent is given it only supplies layout params here, and attaching is done
		// separately, so parent must be non-null if attachToParent is true.
		View root = inflater.inflate(R.layout.web_view_screen, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	//endregion
}
