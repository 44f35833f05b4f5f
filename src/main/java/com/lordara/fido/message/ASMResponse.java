package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class ASMResponse {
    private short statusCode;
    private Object responseData;

    public ASMResponse() {
    }

    public short getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    public Object getResponseData() {
        return responseData;
    }

    public void setResponseData(Object responseData) {
        this.responseData = responseData;
    }
}
