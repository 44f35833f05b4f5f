package com.tms.sdk.api;

/**
 * An API failure with the SDK's result code (901 session, 902 network, 906/907 license...).
 */
public class APIException extends Exception {
    private final String code;
    private final String msg;

    public APIException(String code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
