/*
 * Sends the same device fields as DeviceCert to the deviceCert.m API to read the server's current
 * notification, marketing and private flags. On "000", requiredResultProc copies the three flags
 * into fields and DB keys and also stores appUserId and encKey. The Callback overload passes those
 * fields to the caller along with an APIResult. The fields are per-instance state that each
 * Callback request resets to empty, so overlapping requests on one instance share them.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DeviceInfo;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfig extends BaseRequest {
    /**
     * Filled only by a successful reply; otherwise they keep the empty values set at the start of
     * the Callback request.
     */
    private String mMktFlag;
    private String mNotiFlag;
    private String mPrivateFlag;

    public GetConfig(Context context) {
        super(context);
    }

    /**
     * Keys are read in order, and a missing one throws and stops the rest. A missing privateFlag
     * leaves mNotiFlag and mMktFlag set but writes no DB key.
     */
    private void requiredResultProc(JSONObject result) {
        try {
            mNotiFlag = result.getString("notiFlag");
            mMktFlag = result.getString("mktFlag");
            mPrivateFlag = result.getString("privateFlag");
            
            DataKeyUtil.setDBKey(mContext, "noti_flag", mNotiFlag);            
            DataKeyUtil.setDBKey(mContext, "mkt_flag", mMktFlag);
            DataKeyUtil.setDBKey(mContext, "private_flag", mPrivateFlag);
            
            TMSUtil.setAppUserId(mContext, result.getString("appUserId"));
            TMSUtil.setEncKey(mContext, result.getString("encKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getParam() {
        try {
            JSONObject param = new JSONObject();
            param.put("appKey", TMSUtil.getAppKey(mContext));
            param.put("uuid", TMSUtil.getUuid(mContext));
            param.put("pushToken", TMSUtil.getGCMToken(mContext));
            param.put("appVer", DeviceInfo.getAppVersion(mContext));
            param.put("custId", TMSUtil.getCustId(mContext));
            param.put("sdkVer", "3.9.38");
            param.put("os", "A");
            param.put("osVer", DeviceInfo.getOsVersion());
            param.put("device", DeviceInfo.getDeviceModel());
            param.put("sessCnt", "1");
            param.put("naCode", DeviceInfo.getNaCode(mContext));
            param.put("langCode", DeviceInfo.getLangCode(mContext));

            return param;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exceptions while building or sending are logged, and apiCallback is then not called.
     */
    public void request(final APIManager.APICallback apiCallback) {
        try {
            mApiManager.call("deviceCert.m", getParam(), new APIManager.APICallback() {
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
            CLog.i(e.toString());
        }
    }

    public interface Callback {
        public void response(APIResult result, String notiFlag, String mktFlag , String privateFlag);
    }

    public void request(final Callback resultCallback) {
        // Reset so that a failed or non-"000" reply reports empty flags instead of values from an
        // earlier call.
        mNotiFlag = "";
        mMktFlag = "";
        mPrivateFlag = "";
        
        this.request(new APIManager.APICallback() {
            @Override
            public void response(String resultCode, JSONObject result) {
                if (resultCallback == null) {
                    CLog.w("callback is null");
                    return;
                }
                resultCallback.response(new APIResult(resultCode, parseResponseMsg(result), result), mNotiFlag, mMktFlag, mPrivateFlag);
            }
        });

    }
}
