package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class AuthenticateIn {
    private String appID;
    private String[] keyIDs;
    private String finalChallenge;

    public AuthenticateIn() {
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

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }
}
