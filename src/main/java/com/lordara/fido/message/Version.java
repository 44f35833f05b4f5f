/*
 * Major and minor version pair, used as upv in OperationHeader and as the asmVersion of each ASM
 * request, which MessageUtil sets to 1.0.
 */
package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class Version {
    private short major;
    private short minor;

    public Version() {
    }

    public Version(short major, short minor) {
        this.major = major;
        this.minor = minor;
    }

    public short getMajor() {
        return major;
    }

    public void setMajor(short major) {
        this.major = major;
    }

    public short getMinor() {
        return minor;
    }

    public void setMinor(short minor) {
        this.minor = minor;
    }
}
