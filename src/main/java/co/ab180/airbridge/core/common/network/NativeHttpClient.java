/*
 * Opens a connection through URL.openConnection and hands the result to a conversion extension.
 * Any failure, including a checked IOException, reaches the caller unchanged, even though the
 * interface method declares no exceptions.
 */
package co.ab180.airbridge.core.common.network;

import co.ab180.airbridge.core.common.extension.URLConnectionExtensionKt;

import java.net.HttpURLConnection;
import java.net.URL;

public final class NativeHttpClient implements HttpClient {

    @Override
    public HttpURLConnection openHttpURLConnection(URL url) {
        try {
            return URLConnectionExtensionKt.toHttpURLConnection(url.openConnection());
        } catch (Throwable e) {
            // The throw lets the method end without a return value; sneakyThrow itself always
            // throws the original throwable.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
