/*
 * Bridges web-view JavaScript to native code. Scripts can read a fixed schema version and the
 * stored web token, and they can send command messages, which go unchanged to a
 * HybridCommandExecutor resolved lazily by name.
 */
package co.ab180.airbridge.internal.hybrid;

import android.webkit.JavascriptInterface;

import co.ab180.airbridge.core.common.di.DebrisComponent;
import co.ab180.airbridge.core.common.di.QualifierKt;

import kotlin.Lazy;

public final class HybridBridge implements AirbridgeJavascriptInterface {
    private final Lazy<HybridCommandExecutor> bridgeLazy;

    private String webToken;

    public HybridBridge(String name) {
        bridgeLazy = DebrisComponent.inject(HybridCommandExecutor.class, QualifierKt.named(name));
    }

    private HybridCommandExecutor getBridge() {
        return bridgeLazy.getValue();
    }

    @JavascriptInterface
    @Override
    public int getJSONSchemaVersion() {
        return 6;
    }

    @JavascriptInterface
    @Override
    public String getWebToken() {
        return webToken;
    }

    @Override
    public void setWebToken(String token) {
        this.webToken = token;
    }

    @JavascriptInterface
    @Override
    public void execute(String message) {
        getBridge().execute(message);
    }
}
