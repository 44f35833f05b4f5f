package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class AppRegistration {
    private String appID;
    private String[] keyIDs;

    public AppRegistration() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }
}
