package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class DeregisterIn {
    private String appID;
    private String keyID;

    public DeregisterIn() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
