/*
 * Carries the header shared by the UAF request and response messages: protocol version, operation
 * name, application ID, server data and extensions. Any field missing from the JSON stays null.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class OperationHeader {
    private Version upv;
    /**
     * MessageUtil.getOperation compares the JSON value of op case-sensitively with Reg, Auth and
     * Dereg.
     */
    private String op;
    private String appID;
    private String serverData;
    private Extension[] exts;

    public OperationHeader() {
    }

    public Version getUpv() {
        return upv;
    }

    public void setUpv(Version upv) {
        this.upv = upv;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getServerData() {
        return serverData;
    }

    public void setServerData(String serverData) {
        this.serverData = serverData;
    }

    public Extension[] getExts() {
        return exts;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }
}
