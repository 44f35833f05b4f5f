/*
 * Chrome client for the in-app message web view: it gives the view a 1x1 video poster and sends
 * page console output to the debug log. When the page reports an uncaught JavaScript syntax error,
 * it closes the message with code 13.
 */
package io.selvedex.sdk.bridge;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.inappmessage.InAppMessageManagerHolder;

public final class ConsoleLoggingChromeClient extends WebChromeClient {

    public ConsoleLoggingChromeClient() {
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Returns a new 1x1 ARGB_8888 bitmap in place of the platform's default poster.
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // 예외처리
        if (consoleMessage == null) return true;
        // If any part of the message is missing, the handler returns true without logging, which
        // marks the message as handled.
        if (consoleMessage.sourceId() == null) return true;
        if (consoleMessage.messageLevel() == null) return true;
        if (consoleMessage.message() == null) return true;

        AbxLog.d("webView#onConsoleMessage"
                + " Line:" + consoleMessage.lineNumber()
                + ". SourceId:" + consoleMessage.sourceId()
                + ". Log Level:" + consoleMessage.messageLevel()
                + ". Message:" + consoleMessage.message(), true);

        // Only ERROR-level messages whose text contains "Uncaught SyntaxError" close the message;
        // all other console output is only logged.
        if (consoleMessage.messageLevel().equals(ConsoleMessage.MessageLevel.ERROR)
            && consoleMessage.message().contains("Uncaught SyntaxError")) {
            InAppMessageManagerHolder.instance.onClose(13);
        }

        return true;
    }
}
