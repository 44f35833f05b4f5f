/*
 * Abstracts how an HttpURLConnection is opened for a given URL.
 */
package co.ab180.airbridge.core.common.network;

import java.net.HttpURLConnection;
import java.net.URL;

public interface HttpClient {

    public HttpURLConnection openHttpURLConnection(URL url);
}
