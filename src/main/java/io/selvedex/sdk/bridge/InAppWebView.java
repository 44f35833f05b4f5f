/*
 * WebView subclass that hosts one in-app message. After construction, configure must be called: it
 * resets the view and exposes the JavaScript bridge as selvedexBridge. It also installs
 * ConsoleLoggingChromeClient and an InAppWebViewClient that carries the message HTML, and sets up
 * a transparent, non-zooming page with JavaScript on; sticky banners also get swipe handling. A
 * back key closes the message through the shared InAppMessageManager unless its inProgress flag is
 * set. destroy clears a static field found by reflection before the normal teardown.
 */
package io.selvedex.sdk.bridge;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.inappmessage.InAppMessageManager;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;

import java.lang.reflect.Field;

@SuppressWarnings("deprecation")
public final class InAppWebView extends WebView {
    /**
     * Holds the static sConfigCallback field of android.webkit.BrowserFrame, made accessible, or
     * null when the lookup throws.
     */
    public static final Field configCallbackField;

    static {
        Field callbackField = null;
        try {
            Class<?> browserFrameClass = Class.forName("android.webkit.BrowserFrame");
            callbackField = browserFrameClass.getDeclaredField("sConfigCallback");
            callbackField.setAccessible(true);
        } catch (Exception ignored) {
        }
        configCallbackField = callbackField;
    }

    /**
     * Refers to this same instance; InAppWebViewClient and InAppAnimationListener reach the view
     * through this field.
     */
    public final InAppWebView webView;
    /**
     * InAppWebViewClient sets this once an about:blank load finishes, so the message HTML is
     * injected only on the first such load.
     */
    public boolean pageLoaded;

    public InAppWebView(Context context) {
        // The view is built on the application context, not on the context passed in.
        super(context.getApplicationContext(), null);
        this.pageLoaded = false;
        this.webView = this;
        this.setOnClickListener(new NoOpWebClickListener());
    }

    public void configure(final DfnInAppMessage message, final InAppMessageJsBridge bridge) {
        // Clears history, form data and the current view, so that nothing from an earlier load
        // carries over into the new message.
        this.clearHistory();
        this.clearFormData();
        this.clearView();

        this.setBackgroundColor(Color.TRANSPARENT);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.setWebChromeClient(new ConsoleLoggingChromeClient());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the renderer gets bound priority, and this priority is waived
            // while the view is not visible.
            this.setRendererPriorityPolicy(RENDERER_PRIORITY_BOUND, true);
        }

        // Page scripts see the bridge under the name selvedexBridge; the interface takes effect
        // for pages loaded after this call.
        this.addJavascriptInterface(bridge, "selvedexBridge");

        // The client keeps the HTML and type now and injects the HTML after about:blank finishes
        // loading.
        this.setWebViewClient(new InAppWebViewClient(this, message.getHtml(), message.getType()));

        WebSettings settings = this.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // JavaScript has to be on, because InAppWebViewClient injects the HTML by evaluating a
        // DfnPopUp call.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // Only sticky banners get the swipe listener; other message types do not react to flings.
        if ("sticky_banner".equals(message.getType())) {
            this.setOnTouchListener(new GestureTouchListener(this.getContext(), new GestureContext()));
        }
    }

    @Override
    public void destroy() {
        try {
            // When the static lookup failed the field is null and only the normal teardown runs;
            // any exception from set is swallowed, so super.destroy always runs.
            if (configCallbackField != null) {
                // The field is static, so the receiver is null; writing null drops the reference
                // the field held.
                configCallbackField.set(null, null);
            }
        } catch (Exception ignored) {}

        super.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.isInTouchMode()) {
            return super.dispatchKeyEvent(event);
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            InAppMessageManager messageManager = InAppMessageManagerHolder.instance;
            // While inProgress is set, the back key goes the default way; otherwise the message
            // closes with code 1 and returning true consumes the event.
            if (messageManager.inProgress.get()) {
                return super.dispatchKeyEvent(event);
            } else {
                messageManager.onClose(1);
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same back-key rule as dispatchKeyEvent to key-down events that reach the
        // view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            InAppMessageManager messageManager = InAppMessageManagerHolder.instance;
            if (messageManager.inProgress.get()) {
                return super.onKeyDown(keyCode, event);
            } else {
                messageManager.onClose(1);
                return true;
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
