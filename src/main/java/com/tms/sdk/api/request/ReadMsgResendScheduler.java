package com.tms.sdk.api.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.TMSUtil;

import org.json.JSONArray;

/**
 * Resends the read receipts kept by ReadMsg, when DeviceCert asks after a certification.
 */
public class ReadMsgResendScheduler extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"ACTION_RESEND_START_FROM_DEVICECERT".equals(intent.getAction())) {
            return;
        }
        JSONArray reads = TMSUtil.getReadList(context);
        if (reads.length() == 0) {
            return;
        }
        CLog.i("resend read list " + reads.length());
        // ReadMsg keeps the batch again when the server does not take it.
        TMSUtil.clearReadList(context);
        new ReadMsg(context).request(reads, null);
    }
}
