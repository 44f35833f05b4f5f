package com.lordara.fido.authenticator.tlv;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Byte stream of a TLV value, read in counted pieces. */
public class ByteInputStream extends ByteArrayInputStream {

    public ByteInputStream(byte[] data) {
        super(data);
    }

    public byte[] read(int length) throws IOException {
        if (length > available())
            throw new IOException("Not enough data");
        byte[] data = new byte[length];
        read(data, 0, length);
        return data;
    }

    public byte readByte() throws IOException {
        int value = read();
        if (value < 0)
            throw new IOException("End of data");
        return (byte) value;
    }
}
