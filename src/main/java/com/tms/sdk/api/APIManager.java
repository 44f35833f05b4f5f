/*
 * Sends SDK API calls as encrypted POST requests through a Volley queue and reports every outcome
 * to an APICallback as a code plus a JSON object. A call checks the license and lock flags, the
 * network and the device-cert status, then encrypts the JSON params, may drop a repeat of the last
 * identical payload, and queues the request. When the device is not certified, it first runs a
 * DeviceCert request and replays the call on success. Both server responses and Volley errors pass
 * through proccessResult, which decrypts, logs, enforces a 30-minute session window and, on code
 * 901, re-certifies and replays. The singleton's fields, such as logs and mbApiState, hold the
 * values of the most recent call and are read again when a response arrives.
 */
package com.tms.sdk.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.tms.sdk.ITMSConsts;
import com.tms.sdk.api.request.DeviceCert;
import com.tms.sdk.bean.Logs;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.DeviceInfo;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.db.TMSDB;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import crypto.Decryptor;
import crypto.Encryptor;

public class APIManager implements ITMSConsts {
    private final QueueManager queueManager;
    private Context mContext;
    private static APIManager instance;
    private Logs logs;
    private TMSDB tmsDb;
    /**
     * Set on each call() and read later by proccessResult, so it reflects the latest call made,
     * not necessarily the one being answered.
     */
    private Boolean mbApiState = false;
    private Prefs prefs;
    private String authStatus;
    /**
     * Payload and send time of the last request admitted by the duplicate check; an empty string
     * and zero mean nothing has been recorded yet.
     */
    private String recentStringRequestEncryptedParam;
    private long recentStringRequestTimestamp;

    private final static int RE_REQUEST_COUNT = 2;
    private static int mnReCount = 0;

    public Prefs getPrefs() {
        return prefs;
    }

    public TMSDB getTmsDb() {
        return tmsDb;
    }

    private APIManager(Context context) {
        mContext = context;
        prefs = new Prefs(mContext);
        logs = new Logs();
        tmsDb = TMSDB.getInstance(mContext);
        queueManager = QueueManager.getInstance();
        recentStringRequestEncryptedParam = "";
        recentStringRequestTimestamp = 0;
    }

    /**
     * The first context passed creates the instance; later calls return that same instance
     * whatever context they pass.
     */
    public static APIManager getInstance(Context context) {
        if (instance == null) {
            instance = new APIManager(context);
        }
        return instance;
    }

    /**
     * URL-encodes every key and value as UTF-8 and joins the pairs with &, in the JSONObject's key
     * order; for example {a:"1", b:"x y"} gives requestUrl?a=1&b=x+y. An empty object gives
     * requestUrl followed by a bare ?. If a value cannot be read or encoded, the plain requestUrl
     * is returned.
     */
    public String getUrl(JSONObject postParams, String requestUrl) {
        StringBuilder params = new StringBuilder();
        Iterator<?> iter = postParams.keys();
        try {
            int i = 1;
            while (iter.hasNext()) {
                String key = iter.next().toString();
                if (i == 1) {
                    params.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(postParams.getString(key), "UTF-8"));
                } else {
                    params.append("&" + URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(postParams.getString(key), "UTF-8"));
                }
                i++;
            }
            CLog.i("params(GET) = " + params.toString());
            String paramsEnc = params.toString();
            return requestUrl + "?" + paramsEnc;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestUrl;
    }

    public interface APICallback {
        void response(String code, JSONObject response);
    }

    /**
     * Prefers the HTTP status when the server answered, for example "[http] status code(500)";
     * otherwise it uses the cause, or the error's own text, prefixed with [volley].
     */
    public String getVolleyErrorMessage(VolleyError error) {
        String errorMessage = null;
        if (error.networkResponse != null) {
            errorMessage = "[http] status code(" + error.networkResponse.statusCode + ")";
        } else if (error.getCause() != null) {
            errorMessage = "[volley] " + error.getCause().toString();
        } else if (error.toString() != null) {
            errorMessage = "[volley] " + error.toString();
        } else {
            errorMessage = "[volley] undefined error";
        }
        return errorMessage;
    }

    /**
     * The first argument is used as the API name and appended to the server URL from TMSUtil; the
     * request goes on the shared application queue.
     */
    public synchronized void call(String url, JSONObject params, final APICallback callback) throws JSONException {
        call(url, TMSUtil.getServerUrl(mContext), params, queueManager.getRequestQueueForApplication(), callback);
    }

    /**
     * Input that already parses as JSON, such as the locally built 902 error body, is returned
     * untouched. Otherwise it is decrypted with the key chosen by getEncKey. A null result or any
     * exception also returns the input unchanged, which leaves the JSON parse in proccessResult to
     * decide the outcome.
     */
    private String decrypt(String apiName, String encString) {
        try {
            if (StringUtil.isJSONValid(encString)) {
                return encString;
            } else {
                String decString = Decryptor.decrypt(encString, getEncKey(apiName));
                if (decString != null) {
                    return decString;
                }
            }
        } catch (Exception e) {
            return encString;
        }
        return encString;
    }

    /**
     * Any name containing deviceCert.m, even as a substring, uses the fixed key from
     * TMSUtil.getEncryptionKey; all other names use the per-device key.
     */
    private boolean isDefaultEncKey(String apiName) {
        return (apiName.indexOf("deviceCert.m") > -1) ? true : false;
    }

    private String getEncKey(String apiName) {
        String encKey = "";
        if (isDefaultEncKey(apiName)) {
            encKey = TMSUtil.getEncryptionKey();
        } else {
            encKey = TMSUtil.getEncKey(mContext);
        }
        return encKey;
    }

    /**
     * For deviceCert, the JSON is encrypted once with the fixed key. For other APIs, the JSON is
     * encrypted with the device key, wrapped as {id: appUserId, data: ciphertext}, and that
     * wrapper is encrypted again with the same key.
     */
    private String encrypt(String apiName, String request) throws APIException, JSONException {
        String newRequest;
        if (isDefaultEncKey(apiName)) {
            newRequest = Encryptor.encrypt(request, TMSUtil.getEncryptionKey());
        } else {
            JSONObject wrapper = new JSONObject();
            String appUserId = TMSUtil.getAppUserId(mContext);
            String encKey = TMSUtil.getEncKey(mContext);
            if (StringUtil.isEmptyArr(new String[]{appUserId, encKey})) {
                // Because this is thrown inside call(), the 901 goes straight to the callback and
                // does not start the re-certification that proccessResult performs.
                throw new APIException("901", "appUserId or encKey is null, have to call deviceCert before");
            }
            wrapper.put("id", appUserId);
            wrapper.put("data", Encryptor.encrypt(request, encKey));
            newRequest = Encryptor.encrypt(wrapper.toString(), encKey);
        }
        return newRequest;
    }

    private boolean isMultipart(String apiName) {
        return false;
    }

    private boolean isHttps(String apiName) {
        return false;
    }

    /**
     * A payload counts as a duplicate only when one is recorded, it matches encryptedParam
     * exactly, and the time since it was sent is no more than the configured interval. With a 1000
     * ms interval, the same payload 800 ms later is dropped, while 1200 ms later it is sent.
     */
    private boolean isDuplicatedRequest(String encryptedParam) {
        if (TextUtils.isEmpty(recentStringRequestEncryptedParam)) {
            return false;
        }
        if (recentStringRequestTimestamp == 0) {
            return false;
        }
        if (!recentStringRequestEncryptedParam.equals(encryptedParam)) {
            return false;
        }
        long diff = System.currentTimeMillis() - recentStringRequestTimestamp;
        long preventInverval = TMSUtil.getNetworkPreventDuplicatedRequestMinimumInterval(mContext);
        if (diff > preventInverval) {
            return false;
        }
        CLog.e("DuplicatedRequest is prevented. interval: " + diff + ". preventDuplicatedRequestMinimumInterval: " + preventInverval);
        return true;
    }

    /**
     * Returns true only for code 000. Every other outcome reaches the callback with the server's
     * code and JSON, except the 901 path, which answers with the replayed call or the failed
     * deviceCert. After a parse failure, both code and JSON are null.
     */
    private boolean proccessResult(String apiName, String result, JSONObject params, APICallback callback) {
        String responseCode = null;
        JSONObject jobj = null;
        try {
            // A 903 raised here reaches the callback with null code and JSON and does not trigger
            // re-certification.
            if ((result == null) || "".equals(result)) {
                throw new APIException("903", "not response");
            }
            CLog.d(" result:" + result);
            String receiveResult = decrypt(apiName, result);
            CLog.d(" result decrypted String:" + receiveResult);

            // Uses the shared logs entry filled in by call(), and writes it only when the DB key
            // api_log_flag is Y.
            if (mbApiState) {
                logs.result = receiveResult;
                String apiLog = DataKeyUtil.getDBKey(mContext, "api_log_flag");
                if ("Y".equals(apiLog)) {
                    tmsDb.insertLog(logs);
                }
            }

            long currentTime = System.currentTimeMillis();
            if (apiName.indexOf("deviceCert.m") < 0) {
                // This must hold a number; if it does not parse as a long, the exception sends
                // null code and JSON to the callback. Example: with lastTime 1,000,000 and
                // currentTime 2,900,000, 1,000,000 + 1,800,000 = 2,800,000 is less than the
                // current time, so the session has expired.
                long lastTime = Long.parseLong(prefs.getString("pref_last_api_time"));
                long diffTime = currentTime - lastTime;

                CLog.i(" diffTime:" + diffTime);
                // session expires 30 minutes after the last API call
                if (lastTime + 1800000L < currentTime) {
                    throw new APIException("901", "expired session");
                }
            }
            // The timestamp is refreshed before the code is checked, so any answer inside the
            // window extends the session, including an error answer or a deviceCert answer.
            prefs.putString("pref_last_api_time", currentTime + "");

            jobj = new JSONObject(receiveResult);
            // If code is missing, the callback gets a null code with the parsed JSON; if only msg
            // is missing, it gets both the code and the JSON.
            String code = jobj.getString("code");
            responseCode = code;
            String msg = jobj.getString("msg");
            if ("000".equals(code)) {
                CLog.i("API:success");
                if (callback != null) {
                    callback.response(responseCode, jobj);
                }
                return true;
            } else {
                // Every code other than 000 goes through the catch below, including the 902 bodies
                // built from Volley errors.
                throw new APIException(code, msg);
            }
        } catch (Exception e) {
            CLog.e(e.getMessage());
            if (e instanceof APIException) {
                // A 901 (expired session, or a 901 code from the server) starts a new deviceCert
                // and replays the call when it returns 000. If the cert does not return 000, the
                // original callback receives the cert's code and JSON.
                if ("901".equals(((APIException) e).getCode())) {
                    // The replay uses the three-argument call, so it goes to the configured server
                    // URL on the shared queue, not to the url and queue of the original request.
                    TMSUtil.setDeviceCertStatus(mContext, "devicecert_pending");
                    new DeviceCert(mContext).request(new APICallback() {
                        @Override
                        public void response(String code, JSONObject response) {
                            try {
                                if ("000".equals(code)) {
                                    TMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                    APIManager.this.call(apiName, params, callback);
                                } else {
                                    TMSUtil.setDeviceCertStatus(mContext, "devicecert_fail");
                                    if (callback != null) {
                                        callback.response(code, response);
                                    }
                                }
                            } catch (Exception e) {
                                CLog.e(e.getMessage());
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.response(responseCode, jobj);
                    }
                }
            } else {
                if (callback != null) {
                    callback.response(responseCode, jobj);
                }
            }
        }

        return false;
    }

    /**
     * Checks run in this order: license and lock, pending license, log setup, network, API name,
     * device cert, params; then the payload is encrypted and queued. Any exception is reported to
     * the callback as its code with {code, msg}, using 902 for exceptions that are not
     * APIExceptions. A dropped duplicate returns without any callback.
     */
    public synchronized void call(String apiName, String url, JSONObject params, RequestQueue requestQueue, APICallback callback) throws JSONException {
        CLog.i("API:request=" + apiName);
        try {
            if ("E".equals(TMSUtil.getLicenseFlag(mContext))) {
                throw new APIException("907", "SDK License Expired");
            }

            if ("Y".equals(TMSUtil.getSdkLockFlag(mContext))) {
                throw new APIException("907", "SDK License Expired");
            }

            // With a pending license, only deviceCert.m may be sent, and only when
            // DateUtil.isDateAfter(license_yesterday, today) is true; a date failure counts as
            // false. The stored date is then set to today.
            if ("P".equals(TMSUtil.getLicenseFlag(mContext))) {
                String yesterday = DataKeyUtil.getDBKey(mContext, "license_yesterday");
                String today = DateUtil.getNowDateMo();
                boolean result = false;
                try {
                    result = DateUtil.isDateAfter(yesterday, today);
                } catch (Exception e) {
                }
                if (!"deviceCert.m".equals(apiName) || !result) {
                    throw new APIException("906", "SDK License Pending");
                }
                DataKeyUtil.setDBKey(mContext, "license_yesterday", today);
            }

            // collectLog.m calls are not logged, so their responses never write an API log entry.
            if (!"collectLog.m".equals(apiName)) {
                mbApiState = true;
            } else {
                mbApiState = false;
            }

            if (mbApiState) {
                logs.date = DateUtil.getNowDateMo();
                logs.time = DateUtil.getNowTime();
                logs.logFlag = "A";
                // Drops the last two characters, so deviceCert.m becomes deviceCert.
                logs.api = apiName.substring(0, apiName.length() - 2);
                logs.param = params.toString();
            }

            final boolean connect = DeviceInfo.isNetworkConnected(mContext);
            // Fails with 902 only when both the connected check and the available check report no
            // network.
            if (!connect) {
                if (!DeviceInfo.isNetworkAvailable(mContext)) {
                    throw new APIException("902", "network not available");
                }
            }

            if (apiName == null || "".equals(apiName)) {
                throw new APIException("904", "url is null");
            }

            CLog.d(" SERVER_URL + url = " + url + apiName);

            authStatus = TMSUtil.getDeviceCertStatus(mContext);

            // Every API other than deviceCert.m and collectLog.m needs devicecert_complete.
            // Otherwise a DeviceCert request runs and, on 000, the call is replayed through the
            // three-argument overload; any other code is passed straight to the callback.
            if (!"deviceCert.m".equals(apiName) &&
                    !"collectLog.m".equals(apiName) &&
                    !"devicecert_complete".equals(authStatus)) {
                CLog.d(" DeviceCert Status -> " + authStatus);
                TMSUtil.setDeviceCertStatus(mContext, "devicecert_progress");
                new DeviceCert(mContext).request(new APICallback() {
                    @Override
                    public void response(String code, JSONObject response) {
                        try {
                            if ("000".equals(code)) {
                                TMSUtil.setDeviceCertStatus(mContext, "devicecert_complete");
                                APIManager.this.call(apiName, params, callback);
                            } else {
                                TMSUtil.setDeviceCertStatus(mContext, "devicecert_fail");
                                if (callback != null) {
                                    callback.response(code, response);
                                }
                            }
                        } catch (Exception e) {
                            CLog.e(e.getMessage());
                        }
                    }
                });
                return;
            }

            if (params == null || "".equals(params.toString())) {
                throw new APIException("905", "params are null");
            }

            CLog.d(" params(json) = " + params.toString());
            // The ciphertext serves as both the POST body and the key for the duplicate check.
            final String encryptedParam = encrypt(apiName, params.toString());
            CLog.d(" encryptedParam:" + encryptedParam);

            if (TMSUtil.isNetworkPreventDuplicatedRequestEnabled(mContext)) {
                if (isDuplicatedRequest(encryptedParam)) {
                    return;
                }

                // Only requests that pass the check are recorded, so a dropped repeat does not
                // restart the interval.
                recentStringRequestEncryptedParam = encryptedParam;
                recentStringRequestTimestamp = System.currentTimeMillis();
            }

            String remoteUrl = url + apiName;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, remoteUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            proccessResult(apiName, response, params, callback);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport failure is turned into a JSON 902 body, so
                            // proccessResult handles it like a server error: decrypt passes it
                            // through, the session window is checked and refreshed, and the
                            // callback receives 902 with the message.
                            JSONObject errorJsonObject = new JSONObject();
                            try {
                                errorJsonObject.put("code", "902");
                                errorJsonObject.put("msg", getVolleyErrorMessage(error));
                                proccessResult(apiName, errorJsonObject.toString(), params, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("d", encryptedParam);
                    CLog.d(" params(map):" + map.toString());
                    return map;
                }
            };
            // Caching is off, so each call reaches the server. Timeout, retry count and backoff
            // multiplier come from the TMSUtil settings.
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    TMSUtil.getNetworkTimeout(mContext),
                    TMSUtil.getNetworkRetryCount(mContext),
                    TMSUtil.getNetworkBackoffMultiplier(mContext))
            );
            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // Errors raised before queuing never reach proccessResult, so they skip logging, the
            // session update and 901 re-certification.
            String code = "902";
            String msg = e instanceof APIException ? ((APIException) e).getMsg() : e.getMessage();
            if (e instanceof APIException) {
                code = ((APIException) e).getCode();
            }
            JSONObject errorResonseObject = new JSONObject();
            errorResonseObject.put("code", code);
            errorResonseObject.put("msg", msg);
            CLog.e(msg);
            if (callback != null) {
                callback.response(code, errorResonseObject);
            }
        }
    }
}
