/*
 * Fetches a URL with a GET on a new background thread and hands the body, or a failure, to a
 * listener. Each callback is posted to the main looper, so listeners run on the main thread. Every
 * call ends in exactly one callback: onSuccess for status 200, or onFail with the HTTP code or -1.
 * The connection is closed on every path.
 */
package com.lordara.fido.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** GET of a trusted facet list; the answer comes back on the main thread. */
public class HttpTask {

    public interface HttpTaskListener {
        void onSuccess(String response);

        void onFail(int code, String message);
    }

    public void requestGet(final String url, final HttpTaskListener listener) {
        // The handler is bound to the main looper before the thread starts, so results land on the
        // main thread whichever thread called requestGet.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Connect and read timeouts are 10 seconds each; when one expires, the exception
                // path reports -1 with the exception's message.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                final int code = connection.getResponseCode();
                // Only 200 counts as success; any other status ends the call, e.g. 404 gives
                // onFail(404, "HTTP 404").
                if (code != HttpURLConnection.HTTP_OK) {
                    handler.post(() -> listener.onFail(code, "HTTP " + code));
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    // read returns -1 at end of stream; a blocking read into a non-empty buffer
                    // never returns 0, so the loop ends only at end of stream.
                    while ((n = in.read(buffer)) > 0)
                        out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8, whatever charset the server declares.
                final String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                handler.post(() -> listener.onSuccess(body));
            } catch (final Exception e) {
                // -1 marks failures without an HTTP status, such as a malformed URL, a timeout or
                // an I/O error; the message may be null.
                handler.post(() -> listener.onFail(-1, e.getMessage()));
            } finally {
                // Also runs after the early return for a non-200 status.
                if (connection != null)
                    connection.disconnect();
            }
        }).start();
    }
}
