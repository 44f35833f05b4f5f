/*
 * Pairs a tag with a value and serializes them through the TLV encoder.
 */
package com.lordara.fido.authenticator.tlv;

import java.io.IOException;

public class UAF1TLV {
    public UAFTag tag;
    public UAFValue value;

    public byte[] toRawData() throws IOException {
        return UAF1TLVEncoder.encode(this);
    }
}
