/*
 * Builds one request through the setters, then execute opens the connection, sets the JSON content
 * type, the stored secret key and the extra headers, writes the body for a POST, and reads the
 * reply. The code read there drives isSuccess, isWrongAppKey and isInvalidAppKey, and the URL is
 * kept as the message. responseCode stays 0 before execute, so all three checks are false until
 * then.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.key.StorageKey;
import io.selvedex.sdk.payload.ActionHistoryRequest;
import io.selvedex.sdk.payload.DataModel;
import io.selvedex.sdk.utils.HttpConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's HTTP call: a JSON body posted (or a GET for an action-history lookup) to the URL the
 * request names, signed with the app's secret key; the answer's code and body are kept for
 * ResponseHandler.
 */
public final class HttpApiConnection implements HttpRequest {
    public final DataRegistry dataRegistry;
    private String url;
    private HttpMethod method = HttpMethod.POST;
    /**
     * Starts as an empty map, so execute's header loop runs even when setHeaders is never called.
     */
    private HashMap headers = new HashMap();
    private JSONObject body;
    private int responseCode;
    private String message = "";

    public HttpApiConnection(DataRegistry dataRegistry) {
        this.dataRegistry = dataRegistry;
    }

    @Override
    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public HttpRequest setHeaders(HashMap header) {
        this.headers = header;
        return this;
    }

    @Override
    public HttpRequest setAuth(ActionHistoryRequest auth) {
        // Switches to GET and drops any body an earlier setParams left, so whichever of setAuth or
        // setParams runs last decides the request.
        this.method = HttpMethod.GET;
        this.url = auth.getUrlString();
        this.body = null;
        return this;
    }

    @Override
    public HttpRequest setParams(DataModel params) {
        this.method = HttpMethod.POST;
        this.url = params.getUrlString();
        try {
            this.body = params.getJson();
        } catch (Exception e) {
            // A body that fails to build is left null, so execute still posts, but with no body.
            this.body = null;
        }
        return this;
    }

    @Override
    public String execute() throws Exception {
        // Set before connecting, so getMessage names the URL even when the call throws.
        message = url;
        HttpURLConnection connection = HttpConnectionUtils.createConnection(url, method, dataRegistry);
        try {
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String secretKey = dataRegistry == null ? null : dataRegistry.getString(StorageKey.STRING_SECRETKEY, null);
            if (secretKey != null) {
                connection.setRequestProperty("secret_key", secretKey);
            }
            for (Object entry : headers.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                // setRequestProperty replaces an earlier value, so an extra header named
                // secret_key overrides the stored key.
                connection.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
            if (method == HttpMethod.POST && body != null) {
                // Output must be enabled before getOutputStream is asked for.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            responseCode = connection.getResponseCode();
            // Codes below 400 are read from the normal stream and others from the error stream;
            // e.g. a 404 with no error body gives a null stream and the empty string.
            InputStream in = responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return "";
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            // Runs on every path, including a failed read or write.
            connection.disconnect();
        }
    }

    @Override
    public HttpMethod getMethod() {
        return method;
    }

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /** The request body, which ResponseHandler.logRequest prints. */
    @Override
    public JSONObject getResponseJson() {
        return body;
    }

    /** 404: no app is registered under the key in the URL. */
    @Override
    public boolean isWrongAppKey() {
        return responseCode == 404;
    }

    @Override
    public boolean isSuccess() {
        // Only 2xx counts; e.g. a 304 is read through the normal stream yet is not a success.
        return responseCode >= 200 && responseCode < 300;
    }

    /** 401/403: the collector refused the app key and secret key. */
    @Override
    public boolean isInvalidAppKey() {
        return responseCode == 401 || responseCode == 403;
    }
}
