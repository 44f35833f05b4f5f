package com.lordara.fido.authenticator.tlv;

/** The UINT16 tag of a UAF TLV. */
public class UAFTag {
    public final short id;

    public UAFTag(short id) {
        this.id = id;
    }

    public int getId() {
        return id & 0xFFFF;
    }
}
