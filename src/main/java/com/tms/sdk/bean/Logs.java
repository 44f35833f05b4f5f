/*
 * Plain holder for one log row, filled field by field or from a cursor row.
 */
package com.tms.sdk.bean;

import android.database.Cursor;

/**
 * One API ("A") or private ("P") log row of TMSDB.
 */
public class Logs {
    public String date;
    public String time;
    public String logFlag;
    public String api;
    public String param;
    public String result;
    public String privateLog;

    public Logs() {
    }

    /**
     * Reads the cursor's current row. Each column must be present in the query, or
     * getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public Logs(Cursor c) {
        date = c.getString(c.getColumnIndexOrThrow("date"));
        time = c.getString(c.getColumnIndexOrThrow("time"));
        logFlag = c.getString(c.getColumnIndexOrThrow("log_flag"));
        api = c.getString(c.getColumnIndexOrThrow("api"));
        param = c.getString(c.getColumnIndexOrThrow("param"));
        result = c.getString(c.getColumnIndexOrThrow("result"));
        privateLog = c.getString(c.getColumnIndexOrThrow("private_log"));
    }
}
