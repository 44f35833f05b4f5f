/*
 * Holds the arguments of the ASM Register request. MessageUtil.getASMRegister writes them as an
 * ASMRequest's args, and getASMRegisterIn reads received args back into this class.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class RegisterIn {
    private String appID;
    private String username;
    private String finalChallenge;
    /**
     * attestationType is a primitive, so when the JSON lacks it the value stays 0.
     */
    private short attestationType;

    public RegisterIn() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public short getAttestationType() {
        return attestationType;
    }

    public void setAttestationType(short attestationType) {
        this.attestationType = attestationType;
    }
}
