/*
 * Creates HttpURLConnection objects for SDK requests with fixed timeouts, method and redirect
 * following, and for https URLs a socket factory built on the platform's default X509 trust
 * manager. getSSLSocketFactory gets the trust managers from getPlatformTrustManager and wraps them
 * in a TlsSocketFactory. If any step on the TLS side fails it returns null, and the connection
 * then keeps the platform's default socket factory. openConnection does not connect, so the
 * returned connection is still unconnected and its method can still be set.
 */
package io.selvedex.sdk.utils;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ApiEndpoints;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.network.HttpMethod;
import io.selvedex.sdk.network.TlsSocketFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpConnectionUtils {
    public static HttpURLConnection createConnection(
            final String callUrl,
            final HttpMethod httpMethod,
            final DataRegistry dataRegistry) throws IOException {
        URL url = new URL(callUrl);
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        // Chunk length 0 lets HttpURLConnection pick its default chunk size, so a request body is
        // streamed without a Content-Length.
        httpConn.setChunkedStreamingMode(0);
        httpConn.setReadTimeout(3000);
        httpConn.setConnectTimeout(3000);
        if (dataRegistry != null) {
            String appkey = dataRegistry.getString(StorageKey.STRING_APPKEY, null);
            // Only an exact match with the deferred deeplink endpoint, formatted with the stored
            // appkey, gets the shorter 2000 ms connect timeout; the read timeout stays 3000 ms.
            if (callUrl.equals(String.format(ApiEndpoints.deferredDeeplinkUrl, appkey))) {
                httpConn.setConnectTimeout(2000);
            }
        }
        if (callUrl.startsWith("https")) {
            // An https URL opens an HttpsURLConnection, so the cast holds for this branch.
            HttpsURLConnection httpsConnection = (HttpsURLConnection) httpConn;
            SSLSocketFactory factory = getSSLSocketFactory();
            if (factory != null) {
                httpsConnection.setSSLSocketFactory(factory);
            }
        }
        httpConn.setRequestMethod(httpMethod.value);
        httpConn.setInstanceFollowRedirects(true);

        return httpConn;
    }

    public static TrustManager[] getPlatformTrustManager() {
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default certificate store.
            trustManagerFactory.init((KeyStore) null);
        } catch (NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
        } catch (KeyStoreException e) {
            AbxLog.e(e, true);
        }
        if (trustManagerFactory == null) {
            AbxLog.e("trustManagerFactory is null", true);
            return null;
        }
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one trust manager, of type X509TrustManager, is accepted; any other result is
        // logged and gives null.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            AbxLog.e("Unexpected default trust managers:" + Arrays.toString(trustManagers), true);
            return null;
        }
        return trustManagers;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        TrustManager[] platformTrustManager = getPlatformTrustManager();
        if (platformTrustManager == null) {
            return null;
        }
        try {
            // A fresh SecureRandom is passed with the platform trust managers. A key-management or
            // algorithm failure is logged and falls through to null.
            return new TlsSocketFactory(platformTrustManager, new SecureRandom());
        } catch (KeyManagementException e) {
            AbxLog.e(e, true);
        } catch (NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
        }
        return null;
    }
}
