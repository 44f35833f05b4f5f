/*
 * Handler that shows an in-app message in a web view. show records the message, type, position and
 * animation flag, then posts renderMessage to the activity's UI thread. There the web view is
 * built and configured with a JavaScript bridge, wrapped in an InAppMessageViewWrapper, and shown
 * with the stored common script URL. Any exception during rendering is logged and closes the
 * message with code 11.
 */
package io.selvedex.sdk.bridge;

import android.app.Activity;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.inappmessage.InAppMessageHandler;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;
import io.selvedex.sdk.inappmessage.InAppMessageRepository;
import io.selvedex.sdk.inappmessage.InAppMessageViewWrapper;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.push.SdkMarker;

public final class WebInAppHandler extends InAppMessageHandler {

    public final InAppMessageRepository sdkConfig;

    public InAppMessageViewWrapper renderer;

    public InAppWebView webView;

    public String messageType;
    public String messagePosition;

    public boolean animate;

    public WebInAppHandler(final InAppMessageRepository sdkConfig, SdkMarker wrapper) {
        super(wrapper);
        this.sdkConfig = sdkConfig;
        core = wrapper;
    }

    @Override
    public void show(final Activity activity, final DfnInAppMessage message, final boolean animated) {
        this.message = message;
        AbxLog.i("createInAppMessage", true);
        animate = animated;
        messageType = message.getType();
        messagePosition = message.getPosition();

        // Rendering is posted to the UI thread, because the web view is created and configured
        // there.
        activity.runOnUiThread(() -> renderMessage(activity, message, animated));
    }

    public void renderMessage(final Activity activity, final DfnInAppMessage message, final boolean animated) {
        try {
            webView = new InAppWebView(activity);
            InAppMessageJsBridge bridge = new InAppMessageJsBridge(
                    activity.getApplicationContext(), sdkConfig, this, message);
            webView.configure(message, bridge);

            renderer = new InAppMessageViewWrapper(message);
            // The wrapper displays this web view as its content.
            renderer.contentView = webView;
            // When no common script URL is stored, the default passed here is used.
            String url = sdkConfig.dispatcher
                    .getString(StorageKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, "");

            InAppShowRequest showRequest = new InAppShowRequest(this, message, animated);
            renderer.show(activity, message, url, showRequest);
        } catch (Exception e) {
            AbxLog.e("createInAppMessage: ", e, true);
            InAppMessageManagerHolder.instance.onClose(11);
        }
    }
}
