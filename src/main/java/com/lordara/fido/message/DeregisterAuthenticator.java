package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class DeregisterAuthenticator {
    private String aaid;
    private String keyID;

    public DeregisterAuthenticator() {
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }
}
