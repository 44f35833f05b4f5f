/*
 * Casts a URLConnection to HttpURLConnection. A connection of any other kind throws
 * ClassCastException.
 */
package co.ab180.airbridge.core.common.extension;

import java.net.HttpURLConnection;
import java.net.URLConnection;

public final class URLConnectionExtensionKt {
    public static final HttpURLConnection toHttpURLConnection(URLConnection connection) {
        return (HttpURLConnection) connection;
    }
}
