/*
 * Runs an HttpRequest, logs the outgoing request and the response, and routes the outcome to an
 * ApiCallback, passing the tag through unchanged. handleResponse treats an empty body or a
 * negative result as worth retrying when retryOnFailure is set, retries a wrong-app-key answer,
 * and reports everything else through onSuccess or onFailure; handleResponseWithoutRetry
 * classifies the same way but never retries. A retry runs as a RetryTask on a one-shot daemon
 * timer 1000 ms later, and once retryCount reaches 3 the next failure goes to onFailure instead.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.push.LogUtils;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseHandler {
    /**
     * Latest scheduled retry; replaced on each retry.
     */
    public RetryTask retryTask;
    /**
     * Compared against 3 before each retry; reset to 0 when that limit ends the chain.
     */
    public int retryCount;

    public final ApiCallback callback;
    public final Object tag;

    public ResponseHandler(ApiCallback callback, Object tag) {
        retryCount = 0;

        this.tag = tag;
        this.callback = callback;
    }

    public static void logRequest(HttpRequest request) {
        StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append(request.getMethod());
        sb.append("->] ");
        sb.append(request.getMessage());

        if (request.getResponseJson() != null) {
            sb.append("\n");
            try {
                // Pretty-prints the JSON with an indent of one space per level.
                sb.append(request.getResponseJson().toString(1));
            } catch (JSONException e) {
                AbxLog.w(e, true);
            }
        }

        AbxLog.i(sb.toString(), true);
    }

    public static void logResponse(HttpRequest request, String responseBody) {
        StringBuilder sb = new StringBuilder();

        sb.append("[");
        sb.append(request.getMethod());
        sb.append("<-");
        sb.append(request.getResponseCode());
        sb.append("] ");
        sb.append(request.getMessage());
        sb.append("\n");

        String logMessage = null;
        try {
            // A body that is not a JSON object fails to parse here and is logged raw instead.
            logMessage = new JSONObject(responseBody).toString(1);
        } catch (Exception e) {
            // logMessage is null
        }

        if (logMessage == null) {
            sb.append(responseBody);
        } else {
            sb.append(logMessage);
        }

        AbxLog.i(sb.toString(), true);
    }

    /**
     * Ends in onSuccess, onFailure or a RetryTask scheduled after 1000 ms. If execute() throws, the
     * exception is logged and onFailure runs.
     */
    public final void handleResponse(HttpRequest request, boolean retryOnFailure) {
        logRequest(request);

        String responseBody;
        try {
            responseBody = request.execute();
        } catch (Exception e) {
            AbxLog.e(e, true);
            callback.onFailure(request.getResponseCode(), tag);
            return;
        }

        logResponse(request, responseBody);

        if (request.isSuccess()) {
            if (retryOnFailure) {
                if (!CommonUtils.isNullOrEmpty(responseBody)) {
                    boolean negativeResult = false;
                    try {
                        JSONObject responseJson = new JSONObject(responseBody);
                        // Example: {"result":-1} counts as negative and leads to a retry, while
                        // {"result":0} or a body without result goes to onSuccess.
                        negativeResult = responseJson.has("result") && responseJson.getInt("result") < 0;
                    } catch (JSONException e) {
                        // An unparsable body leaves negativeResult false, so it is still passed to
                        // onSuccess.
                        AbxLog.w("parsing failed. response: " + responseBody, e, true);
                    }
                    if (!negativeResult) {
                        callback.onSuccess(responseBody, request.getResponseCode(), tag);
                        return;
                    }
                }
                // empty response or negative result: retry
                if (retryCount >= 3) {
                    AbxLog.d("[RETRY] failed. Skip retry uploading events. " + request.getMessage(), true);
                    callback.onFailure(request.getResponseCode(), tag);
                    retryCount = 0;
                    return;
                }

                // Stored in retryTask and run by scheduleRetry on a timer thread, not the
                // caller's.
                retryTask = new RetryTask(this, request, true);
                scheduleRetry(retryTask);
                return;
            } else {
                // Without retryOnFailure any success status goes to onSuccess, including an empty
                // body.
                callback.onSuccess(responseBody, request.getResponseCode(), tag);
            }
            return;
        }
        // wrong app_id
        if (request.isWrongAppKey()) {
            AbxLog.w("Warning!! :: wrong appkey : " + responseBody, true);

            if (retryCount >= 3) {
                AbxLog.d("[RETRY] failed. Skip retry uploading events. " + request.getMessage(), true);
                callback.onFailure(request.getResponseCode(), tag);
                retryCount = 0;
                return;
            }

            // A wrong app key is retried, unlike an invalid app key, which fails at once below.
            retryTask = new RetryTask(this, request, retryOnFailure);
            scheduleRetry(retryTask);
        }
        // invalid app key
        else if (request.isInvalidAppKey()) {
            AbxLog.w("Warning!! :: Appkey is not valid. " + responseBody, true);
            AbxLog.d("Broken connection to SelveDexRm. Skip retry uploading events. "
                    + responseBody, true);
            callback.onFailure(request.getResponseCode(), tag);
        } else {
            LogUtils.log("Broken connection to SelveDexRm. Skip retry uploading events. ", responseBody, true);
            callback.onFailure(request.getResponseCode(), tag);
        }
    }

    private static void scheduleRetry(final TimerTask task) {
        // A daemon timer per retry, so a pending retry does not keep the JVM alive; cancel in
        // finally stops the timer's thread after its single run even if the task throws.
        final Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 1000);
    }

    /**
     * Same logging and status checks as handleResponse, but every non-success, including a wrong
     * app key, goes straight to onFailure, and an empty body on success still reaches onSuccess.
     */
    public final void handleResponseWithoutRetry(HttpRequest request) {
        logRequest(request);

        String responseBody;
        try {
            responseBody = request.execute();
        } catch (Exception e) {
            AbxLog.e(e, true);
            callback.onFailure(request.getResponseCode(), tag);
            return;
        }

        logResponse(request, responseBody);

        if (request.isSuccess()) {
            callback.onSuccess(responseBody, request.getResponseCode(), tag);
        }
        // wrong app_id
        else if (request.isWrongAppKey()) {
            AbxLog.w("Warning!! :: wrong appkey : " + responseBody, true);
            callback.onFailure(request.getResponseCode(), tag);
        }
        // invalid app key
        else if (request.isInvalidAppKey()) {
            AbxLog.w("Warning!! :: Appkey is not valid. " + responseBody, true);
            AbxLog.w("Broken connection to SelveDexRm. Skip retry uploading events. "
                    + responseBody, true);
            callback.onFailure(request.getResponseCode(), tag);
        } else {
            LogUtils.log("Broken connection to SelveDexRm. Skip retry uploading events. ", responseBody, true);
            callback.onFailure(request.getResponseCode(), tag);
        }
    }
}
