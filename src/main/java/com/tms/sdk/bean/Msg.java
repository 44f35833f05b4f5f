/*
 * Plain holder for one stored message. NewMsg fills it from the server's JSON using camelCase
 * keys, while the Cursor constructor reads snake_case columns.
 */
package com.tms.sdk.bean;

import android.database.Cursor;

/**
 * One message of the message box (table msg of TMSDB).
 */
public class Msg {
    public String msgId;
    public String msgGrpCd;
    public String msgType;
    public String pushTitle;
    public String pushMsg;
    public String appLink;
    public String readYn;
    public String delYn;
    public String expireDate;
    public String regDate;

    public Msg() {
    }

    /**
     * Reads the cursor's current row; a missing column makes getColumnIndexOrThrow throw
     * IllegalArgumentException.
     */
    public Msg(Cursor c) {
        msgId = c.getString(c.getColumnIndexOrThrow("msg_id"));
        msgGrpCd = c.getString(c.getColumnIndexOrThrow("msg_grp_cd"));
        msgType = c.getString(c.getColumnIndexOrThrow("msg_type"));
        pushTitle = c.getString(c.getColumnIndexOrThrow("push_title"));
        pushMsg = c.getString(c.getColumnIndexOrThrow("push_msg"));
        appLink = c.getString(c.getColumnIndexOrThrow("app_link"));
        readYn = c.getString(c.getColumnIndexOrThrow("read_yn"));
        delYn = c.getString(c.getColumnIndexOrThrow("del_yn"));
        expireDate = c.getString(c.getColumnIndexOrThrow("expire_date"));
        regDate = c.getString(c.getColumnIndexOrThrow("reg_date"));
    }

    @Override
    public String toString() {
        // Shows only the id, type, title and read flag, not the message body or link.
        return "Msg{" + msgId + "," + msgType + "," + pushTitle + "," + readYn + "}";
    }
}
