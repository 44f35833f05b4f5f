/*
 * Fetches an SSL sign key and password from getSignKey.m for the app key and MQTT server URL, and
 * stores them as DB keys "ssl_sign_key" and "ssl_sign_pass". Both request overloads send the same
 * two fields and follow one path: call the API, store the values on "000", then forward the code
 * and body to the caller.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSignKey extends BaseRequest {

    public GetSignKey(Context context) {
        super(context);
    }

    /**
     * A missing signKey stores neither value, and a missing signPw leaves only the key stored. The
     * method returns true in every case.
     */
    private boolean requiredResultProc(JSONObject result) {

        try{
            DataKeyUtil.setDBKey(mContext, "ssl_sign_key", result.getString("signKey"));
            DataKeyUtil.setDBKey(mContext, "ssl_sign_pass", result.getString("signPw"));
        }catch(JSONException e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns null only if a put throws, and the call is then sent with a null payload.
     */
    public JSONObject getParam() {
        try {
            JSONObject param = new JSONObject();
            param.put("appKey", TMSUtil.getAppKey(mContext));
            param.put("pUrl", TMSUtil.getMqttServerUrl(mContext));
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }

    /**
     * Exceptions while building or sending are printed and swallowed, so apiCallback then gets no
     * reply.
     */
    public void request(final APIManager.APICallback apiCallback) {
        try {
            mApiManager.call("getSignKey.m", getParam(), new APIManager.APICallback() {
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
            e.printStackTrace();
        }
    }

    public JSONObject getParam(String msgId) {
        try {
            JSONObject param = new JSONObject();
            param.put("appKey", TMSUtil.getAppKey(mContext));
            param.put("pUrl", TMSUtil.getMqttServerUrl(mContext));
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  null;
    }



    /**
     * Follows the same path as the no-argument request: store on "000", then forward to the
     * caller.
     */
    public void request(String param, final APIManager.APICallback apiCallback) {
        try {
            mApiManager.call("getSignKey.m", getParam(param), new APIManager.APICallback() {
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
            e.printStackTrace();
        }
    }

}
