package com.tms.sdk.bean;

import org.json.JSONObject;

/**
 * Result of one API call: the server's code and message, and the whole answer.
 */
public class APIResult {
    public String code;
    public String msg;
    public JSONObject json;

    public APIResult(String code, String msg, JSONObject json) {
        this.code = code;
        this.msg = msg;
        this.json = json;
    }

    public boolean isSuccess() {
        return "000".equals(code);
    }
}
