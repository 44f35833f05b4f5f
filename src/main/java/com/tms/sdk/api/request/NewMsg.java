/*
 * Builds a newMsg.m request. On result "000" it turns each message object in the answer's msgs
 * array into a Msg, inserts it into TMSDB and collects it; the caller then gets an APIResult plus
 * that list. On any other code the list is empty, so callers check the result before trusting an
 * empty list.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.bean.Msg;
import com.tms.sdk.common.util.CLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the user's message box from the server and keeps it in TMSDB.
 * API Name : newMsg.m
 */
public class NewMsg extends BaseRequest {

    public NewMsg(Context context) {
        super(context);
    }

    public interface Callback {
        void response(APIResult result, ArrayList<Msg> msgList);
    }

    /** includeRead false asks for the unread messages only. */
    public JSONObject getParam(boolean includeRead) {
        try {
            JSONObject param = new JSONObject();
            // includeRead true sends an empty readYn rather than omitting the key.
            param.put("readYn", includeRead ? "" : "N");
            return param;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Stores each message of the answer and returns them in the answer's order. */
    private ArrayList<Msg> requiredResultProc(JSONObject result) {
        ArrayList<Msg> list = new ArrayList<>();
        // No msgs array gives an empty list and stores nothing.
        JSONArray msgs = result.optJSONArray("msgs");
        if (msgs == null) {
            return list;
        }
        for (int i = 0; i < msgs.length(); i++) {
            JSONObject m = msgs.optJSONObject(i);
            // Entries that are not objects are skipped.
            if (m == null) {
                continue;
            }
            Msg msg = new Msg();
            msg.msgId = m.optString("msgId");
            msg.msgGrpCd = m.optString("msgGrpCd");
            msg.msgType = m.optString("msgType");
            msg.pushTitle = m.optString("pushTitle");
            msg.pushMsg = m.optString("pushMsg");
            msg.appLink = m.optString("appLink");
            // readYn and delYn default to "N" when absent; the other fields become "" when
            // missing.
            msg.readYn = m.optString("readYn", "N");
            msg.delYn = m.optString("delYn", "N");
            msg.expireDate = m.optString("expireDate");
            msg.regDate = m.optString("regDate");
            // Stored before being added, so each returned message has been passed to the database.
            mDB.insertMsg(msg);
            list.add(msg);
        }
        return list;
    }

    public void request(boolean includeRead, final Callback resultCallback) {
        try {
            mApiManager.call("newMsg.m", getParam(includeRead), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject result) {
                    ArrayList<Msg> list = new ArrayList<>();
                    if ("000".equals(resultCode)) {
                        list = requiredResultProc(result);
                    }
                    if (resultCallback != null) {
                        // parseResponseMsg handles a null answer, so a failed call still produces
                        // an APIResult.
                        resultCallback.response(new APIResult(resultCode, parseResponseMsg(result), result), list);
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(e.toString());
        }
    }

    public void request(Callback resultCallback) {
        // Defaults to including read messages.
        request(true, resultCallback);
    }
}
