/*
 * Wraps one push that arrives as intent extras. The constructor copies each payload key into a
 * field once, and isAvailable later decides whether the push holds enough to show. A key missing
 * from the bundle leaves its String field null, and a missing notificationId reads as 0.
 */
package com.tms.sdk.bean;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * A received push, read from the extras of the push intent (the payload's keys).
 */
public class PushMsg {
    public String msgId;
    public String notiTitle;
    public String notiMsg;
    public String msgType;
    public String message;
    public String data;
    public String category;
    public String colorize;
    public String contents;
    public String frameDelayTime;
    public String notiImg;
    public String thumbnail;
    private String style;
    private int notificationId;

    public PushMsg(Bundle bundle) {
        // The short payload keys "i", "d" and "rp_ty" fill msgId, data and category, so field
        // names do not match the keys they are read from.
        msgId = bundle.getString("i");
        notiTitle = bundle.getString("notiTitle");
        notiMsg = bundle.getString("notiMsg");
        msgType = bundle.getString("msgType");
        message = bundle.getString("message");
        data = bundle.getString("d");
        category = bundle.getString("rp_ty");
        colorize = bundle.getString("colorize");
        contents = bundle.getString("contents");
        frameDelayTime = bundle.getString("frameDelayTime");
        notiImg = bundle.getString("notiImg");
        thumbnail = bundle.getString("thumbnail");
        style = bundle.getString("style");
        notificationId = bundle.getInt("notificationId");
    }

    public String getStyle() {
        return style;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /** msgId, notiTitle, notiMsg and msgType must all be present. */
    public boolean isAvailable() {
        // TextUtils.isEmpty treats null and "" alike, so a push whose key was absent or empty
        // fails here, while whitespace-only text still passes.
        return !TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(notiTitle)
                && !TextUtils.isEmpty(notiMsg) && !TextUtils.isEmpty(msgType);
    }

    @Override
    public String toString() {
        // Data, contents and image fields are left out, and a missing field prints as "null".
        return "PushMsg{" + msgId + "," + msgType + "," + notiTitle + "," + notiMsg + "," + category + "}";
    }
}
