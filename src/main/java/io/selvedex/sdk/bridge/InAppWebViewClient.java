/*
 * Web view client that injects the in-app message HTML and closes the message on load failures.
 * The first time a page with URL about:blank finishes loading, it escapes the stored HTML for a
 * JavaScript template literal and evaluates a DfnPopUp call, using the sticky variant for
 * sticky_banner. It then sets the view's pageLoaded flag so later about:blank loads do not inject
 * again. Main-frame network errors, HTTP errors and renderer loss close the message through the
 * shared manager with codes 13, 14 and 12.
 */
package io.selvedex.sdk.bridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.strings.StringUtils;
import io.selvedex.sdk.utils.CommonUtils;

public final class InAppWebViewClient extends WebViewClient {

    /**
     * The view whose pageLoaded flag controls injection and on which the script is evaluated.
     */
    public final InAppWebView webView;
    public final String html;
    public final String type;

    public InAppWebViewClient(final InAppWebView webView, final String html, final String type) {
        super();
        this.webView = webView;
        this.html = html;
        this.type = type;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        AbxLog.d("onPageFinished url: " + url, true);
        // Only about:blank loads trigger anything; any other finished URL is only logged.
        if ("about:blank".equals(url)) {
            if (!webView.pageLoaded) {
                // The type field itself is the receiver of equals, so it must not be null when
                // about:blank finishes loading.
                if (this.type.equals("sticky_banner")) {
                    webView.webView.evaluateJavascript(
                            StringUtils.appendBoth(
                                    new StringBuilder("javascript:DfnPopUp.appendHTMLForNativeSticky(`"),
                                    escapeTemplateLiteral(html),
                                    "`)"),
                            new StickyJsValueCallback()
                    );
                } else {
                    webView.webView.evaluateJavascript(
                            StringUtils.appendBoth(
                                    new StringBuilder("javascript:DfnPopUp.appendHTMLForNative(`"),
                                    escapeTemplateLiteral(html),
                                    "`)"),
                            new PopupJsValueCallback());
                }
            }
            // This is set whether or not injection ran on this load, so only the first about:blank
            // completion injects.
            webView.pageLoaded = true;
        }
    }

    private static String escapeTemplateLiteral(final String value) {
        // Null HTML is returned as null, not as an empty string.
        if (value == null) {
            return null;
        }
        // The extra 16 characters leave room for escapes up front; if more are needed, the builder
        // grows.
        StringBuilder builder = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // For input a`b${c} the output is a\`b\${c}: each backtick, dollar sign and backslash
            // gets one backslash in front, so the HTML cannot end the template literal or open a
            // placeholder.
            if (c == '\\' || c == '`' || c == '$') {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        LogUtils.log("onPageStarted url: ", url, true);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(view, request, error);

        // When the error object is null, -1 and an empty description are logged.
        int errorCode = -1;
        CharSequence description = "";

        if (CommonUtils.notNull(error)) {
            errorCode = error.getErrorCode();
            description = error.getDescription();
        }

        AbxLog.w("onReceivedError: " + errorCode + "/" + description, true);
        // Only failures of the main frame, or ones with no request, close the message with code
        // 13; a failed subresource such as an image is only logged.
        if (CommonUtils.isNull(request) || request.isForMainFrame()) {
            InAppMessageManagerHolder.instance.onClose(13);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, final WebResourceResponse response) {
        super.onReceivedHttpError(view, request, response);

        int errorCode = -1;
        CharSequence description = "";

        if (CommonUtils.notNull(response)) {
            errorCode = response.getStatusCode();
            description = response.getReasonPhrase();
        }

        AbxLog.w("onReceivedHttpError: " + errorCode + "/" + description, true);
        // Uses the same main-frame rule as onReceivedError: a 404 on an image is logged as
        // onReceivedHttpError: 404/Not Found, and the message stays open.
        if (CommonUtils.isNull(request) || request.isForMainFrame()) {
            InAppMessageManagerHolder.instance.onClose(14);
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // A null detail closes the message with code 12 and returns true, which reports the
        // renderer loss as handled by the app.
        if (CommonUtils.isNull(detail)) {
            AbxLog.d("RenderProcessGoneDetail is null", true);
            InAppMessageManagerHolder.instance.onClose(12);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (detail.didCrash()) {
                AbxLog.d("webview rendering process crashed", true);
            }
            InAppMessageManagerHolder.instance.onClose(12);
            return true;
        }
        return super.onRenderProcessGone(view, detail);
    }
}
