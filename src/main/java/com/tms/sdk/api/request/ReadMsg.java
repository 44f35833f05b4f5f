/*
 * Builds a readMsg.m body from a JSON array of read entries made by TMSUtil.getReadParam. On "000"
 * each entry's msgId is marked read in TMSDB. On any other code the whole array is added to the
 * stored read list, which ReadMsgResendScheduler later sends again. The list and single-id
 * overloads both go through request(JSONArray, APICallback).
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Read receipts. A batch the server did not take is kept for resending after the next device
 * certification (ReadMsgResendScheduler).
 * API Name : readMsg.m
 */
public class ReadMsg extends BaseRequest {

    public ReadMsg(Context context) {
        super(context);
    }

    public interface Callback {
        void response(APIResult result);
    }

    public JSONObject getParam(JSONArray reads) {
        try {
            JSONObject param = new JSONObject();
            param.put("reads", reads);
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void requiredResultProc(JSONArray reads) {
        for (int i = 0; i < reads.length(); i++) {
            JSONObject read = reads.optJSONObject(i);
            if (read != null) {
                // The local read flag changes only after the server accepts the batch; entries
                // that are not objects are skipped.
                mDB.updateReadYn(read.optString("msgId"), "Y");
            }
        }
    }

    public void request(final JSONArray reads, final APIManager.APICallback apiCallback) {
        try {
            mApiManager.call("readMsg.m", getParam(reads), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject result) {
                    if ("000".equals(resultCode)) {
                        requiredResultProc(reads);
                    } else {
                        // Every non-"000" code keeps the batch, so it is retried on the next
                        // resend.
                        TMSUtil.addReadMsgBatchToPrefs(mContext, reads);
                    }
                    if (apiCallback != null) {
                        apiCallback.response(resultCode, result);
                    }
                }
            });
        } catch (Exception e) {
            // A throw from call neither keeps the batch nor runs the callback.
            CLog.e(e.toString());
        }
    }

    public void request(String msgId, APIManager.APICallback apiCallback) {
        JSONArray reads = new JSONArray();
        // A single id becomes a one-entry array.
        reads.put(TMSUtil.getReadParam(msgId));
        request(reads, apiCallback);
    }

    /**
     * An empty id list still sends a request with an empty reads array.
     */
    public void request(List<String> msgIds, final Callback resultCallback) {
        JSONArray reads = new JSONArray();
        for (String msgId : msgIds) {
            reads.put(TMSUtil.getReadParam(msgId));
        }
        request(reads, new APIManager.APICallback() {
            @Override
            public void response(String resultCode, JSONObject result) {
                if (resultCallback != null) {
                    resultCallback.response(new APIResult(resultCode, parseResponseMsg(result), result));
                }
            }
        });
    }
}
