package com.tms.sdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.api.request.ClickMsg;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONObject;

/**
 * Base of the app's notification receiver. For a tap on a notification (the click action,
 * "com.tms.sdk.click.<package>" by default) it reports the click to the server; a click the server
 * did not take is kept in "click_list" and resent at the next device certification. A configured
 * NotificationClickActivity reports its taps through reportClick too.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!TMSUtil.getNotiReceiverAction(context).equals(intent.getAction())) {
            return;
        }
        reportClick(context, intent.getStringExtra("i"));
    }

    /** Reports the tap on message msgId (nothing for an empty id). */
    static void reportClick(final Context context, final String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        final ClickMsg clickMsg = new ClickMsg(context);
        clickMsg.request(msgId, new APIManager.APICallback() {
            @Override
            public void response(String code, JSONObject response) {
                if (!"000".equals(code)) {
                    CLog.w("click is kept for resend: " + msgId);
                    try {
                        TMSUtil.addToPrefsList(context, "click_list",
                                clickMsg.getParam(msgId).getJSONArray("clicks").get(0));
                    } catch (Exception e) {
                        CLog.e(e.getMessage());
                    }
                }
            }
        });
    }
}
