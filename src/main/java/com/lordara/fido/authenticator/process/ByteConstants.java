package com.lordara.fido.authenticator.process;

/** Shared byte array constants. */
public abstract class ByteConstants {
    /** Byte array of three bytes, all set to {@code 0xFF}. */
    public static final byte[] ALL_ONES = new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
}
