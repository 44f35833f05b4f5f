package com.tms.sdk.push;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tms.sdk.api.request.ClickMsg;
import com.tms.sdk.api.request.ReadMsg;

/**
 * The "tms" JavaScript object of a rich push's page: the page reports that its message was read
 * or its link clicked.
 */
public class TMSWebViewBridge {
    private final Context context;

    public TMSWebViewBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void readMsg(String msgId) {
        new ReadMsg(context).request(msgId, null);
    }

    @JavascriptInterface
    public void clickMsg(String msgId) {
        new ClickMsg(context).request(msgId, (ClickMsg.Callback) null);
    }
}
