/*
 * Sends login.m with the customer id and optional user data. On result "000" it records the id and
 * any consent flags the answer carries, then passes the result on. Later getNotiFlag and
 * getMktFlag calls on TMS read the flags stored here.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONObject;

/**
 * Ties the certified device to a customer.
 * API Name : login.m
 */
public class Login extends BaseRequest {

    public Login(Context context) {
        super(context);
    }

    /**
     * userData is left out of the request when null; a JSON failure returns null as the param.
     */
    public JSONObject getParam(String custId, JSONObject userData) {
        try {
            JSONObject param = new JSONObject();
            param.put("custId", custId);
            if (userData != null) {
                param.put("userData", userData);
            }
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** On "000" the customer id and the customer's consent flags are stored. */
    private void requiredResultProc(String custId, JSONObject result) {
        // The id goes to two stores, TMSUtil's and the DB key, and both are set together.
        TMSUtil.setCustId(mContext, custId);
        DataKeyUtil.setDBKey(mContext, "logined_cust_id", custId);
        // A flag absent from the answer keeps its earlier stored value.
        if (result.has("notiFlag")) {
            DataKeyUtil.setDBKey(mContext, "noti_flag", result.optString("notiFlag"));
        }
        if (result.has("mktFlag")) {
            DataKeyUtil.setDBKey(mContext, "mkt_flag", result.optString("mktFlag"));
        }
    }

    public void request(final String custId, JSONObject userData, final APIManager.APICallback apiCallback) {
        try {
            mApiManager.call("login.m", getParam(custId, userData), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject result) {
                    // Storage happens before the caller's callback, so the callback sees the new
                    // values.
                    if ("000".equals(resultCode)) {
                        requiredResultProc(custId, result);
                    }
                    if (apiCallback != null) {
                        apiCallback.response(resultCode, result);
                    }
                }
            });
        } catch (Exception e) {
            // If call throws, the error is only logged and the callback never runs.
            CLog.e(e.toString());
        }
    }
}
