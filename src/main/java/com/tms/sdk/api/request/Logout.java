/*
 * Sends logout.m with an empty body. On "000" it clears the stored customer id and stores any
 * flags in the answer, then passes the result on.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONObject;

/**
 * Unties the device from the customer.
 * API Name : logout.m
 */
public class Logout extends BaseRequest {

    public Logout(Context context) {
        super(context);
    }

    /** On "000" the customer id is cleared and the device's own consent flags are stored. */
    private void requiredResultProc(JSONObject result) {
        // Cleared by writing empty strings to both stores rather than removing the keys.
        TMSUtil.setCustId(mContext, "");
        DataKeyUtil.setDBKey(mContext, "logined_cust_id", "");
        // A flag absent from the answer keeps its earlier stored value.
        if (result.has("notiFlag")) {
            DataKeyUtil.setDBKey(mContext, "noti_flag", result.optString("notiFlag"));
        }
        if (result.has("mktFlag")) {
            DataKeyUtil.setDBKey(mContext, "mkt_flag", result.optString("mktFlag"));
        }
    }

    public void request(final APIManager.APICallback apiCallback) {
        try {
            mApiManager.call("logout.m", new JSONObject(), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject result) {
                    if ("000".equals(resultCode)) {
                        requiredResultProc(result);
                    }
                    if (apiCallback != null) {
                        apiCallback.response(resultCode, result);
                    }
                }
            });
        } catch (Exception e) {
            // A throw from call is logged, and the callback is not run.
            CLog.e(e.toString());
        }
    }
}
