/*
 * Receives the result string of the popup HTML injection script and only writes it to the log.
 */
package io.selvedex.sdk.bridge;

import android.webkit.ValueCallback;

import io.selvedex.sdk.push.LogUtils;

public final class PopupJsValueCallback implements ValueCallback<String> {

    public PopupJsValueCallback() {
    }

    @Override
    public void onReceiveValue(String value) {
        LogUtils.log("onReceiveValue: ", value, true);
    }
}
