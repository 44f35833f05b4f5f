package com.lordara.fido.authenticator.db.data;

/** One registration the ASM keeps: key ID, wrapped key handle, app ID and caller ID (base64url). */
public class KeyRegistrationData {
    private String keyID;
    private String keyHandle;
    private String appID;
    private String callerID;

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    public String getKeyHandle() {
        return keyHandle;
    }

    public void setKeyHandle(String keyHandle) {
        this.keyHandle = keyHandle;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getCallerID() {
        return callerID;
    }

    public void setCallerID(String callerID) {
        this.callerID = callerID;
    }
}
