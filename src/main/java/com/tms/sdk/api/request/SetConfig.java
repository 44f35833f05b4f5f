/*
 * Sends setConfig.m with both flags. On result "000" it stores the flags as the server answered
 * them, then hands the result to the caller; TMS.getNotiFlag and getMktFlag read them back.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;

import org.json.JSONObject;

/**
 * Sends the user's consent flags: notices (notiFlag) and marketing (mktFlag), "Y" or "N".
 * API Name : setConfig.m
 */
public class SetConfig extends BaseRequest {

    public SetConfig(Context context) {
        super(context);
    }

    public JSONObject getParam(String notiFlag, String mktFlag) {
        try {
            JSONObject param = new JSONObject();
            param.put("notiFlag", notiFlag);
            param.put("mktFlag", mktFlag);
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** On "000" the flags the server now holds are stored. */
    private void requiredResultProc(String notiFlag, String mktFlag, JSONObject result) {
        // The answer's values take precedence, and the sent ones fill any gaps. For example,
        // sending "Y" and "N" with an answer holding only notiFlag "N" stores noti_flag "N" and
        // mkt_flag "N".
        DataKeyUtil.setDBKey(mContext, "noti_flag", result.optString("notiFlag", notiFlag));
        DataKeyUtil.setDBKey(mContext, "mkt_flag", result.optString("mktFlag", mktFlag));
    }

    public void request(final String notiFlag, final String mktFlag, final APIManager.APICallback apiCallback) {
        try {
            mApiManager.call("setConfig.m", getParam(notiFlag, mktFlag), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject result) {
                    // On other codes nothing is stored, so the earlier flags stay.
                    if ("000".equals(resultCode)) {
                        requiredResultProc(notiFlag, mktFlag, result);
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
