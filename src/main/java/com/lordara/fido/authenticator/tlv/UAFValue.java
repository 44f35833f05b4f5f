/*
 * Holds one field value as a tagged union of six kinds: byte, byte array, int, int array, short,
 * or an array of nested TLVs, chosen by a type code that the constructor fixes. Each constructor
 * fills the array fields it does not use with empty arrays. Typed getters return the matching
 * field and throw ClassCastException for any other kind, while toRawData serializes whichever kind
 * is held, recursing through the encoding of each child for the TLV-array kind.
 */
package com.lordara.fido.authenticator.tlv;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class UAFValue {
    /**
     * Type codes are 1 byte, 2 byte array, 3 int, 4 int array, 5 short and 6 TLV array; the field
     * is final, so a value never changes kind after construction.
     */
    public final int type;
    /**
     * The scalar fields are public and mutable, and toRawData reads them at call time, so a later
     * write changes the encoding.
     */
    public int uint32;
    public short uint16;
    public byte uint8;

    public final byte[] uint8Array;
    public final int[] uint32Array;
    public final UAF1TLV[] uafTlvArray;

    public UAFValue(int value) {
        this.uint8Array = new byte[0];
        this.uint32Array = new int[0];
        this.uafTlvArray = new UAF1TLV[0];
        this.type = 3;
        this.uint32 = value;
    }

    public UAFValue(int[] value) {
        this.uint8Array = new byte[0];
        this.uafTlvArray = new UAF1TLV[0];
        this.type = 4;
        this.uint32Array = value;
    }

    public UAFValue(short value) {
        this.uint8Array = new byte[0];
        this.uint32Array = new int[0];
        this.uafTlvArray = new UAF1TLV[0];
        this.type = 5;
        this.uint16 = value;
    }

    public UAFValue(byte value) {
        this.uint8Array = new byte[0];
        this.uint32Array = new int[0];
        this.uafTlvArray = new UAF1TLV[0];
        this.type = 1;
        this.uint8 = value;
    }

    public UAFValue(byte[] value) {
        this.uint32Array = new int[0];
        this.uafTlvArray = new UAF1TLV[0];
        this.type = 2;
        this.uint8Array = value;
    }

    public UAFValue(UAF1TLV[] value) {
        this.uint8Array = new byte[0];
        this.uint32Array = new int[0];
        this.type = 6;
        this.uafTlvArray = value;
    }

    public int getType() {
        return this.type;
    }

    public UAF1TLV[] getUAF1TLVArray() {
        if (this.type != 6) throw new ClassCastException("Not a UAFV1TLV[] type value");

        return uafTlvArray;
    }

    public short getUint16() {
        if (this.type != 5) throw new ClassCastException("Not a short type value");

        return this.uint16;
    }

    public int getUint32() {
        if (this.type != 3) throw new ClassCastException("Not a int type value");

        return this.uint32;
    }

    public int[] getUint32Array() {
        if (this.type != 4) throw new ClassCastException("Not a int[] type value");

        return uint32Array;
    }

    public byte getUint8() {
        if (this.type != 1) throw new ClassCastException("Not a byte type value");

        return this.uint8;
    }

    public byte[] getUint8Array() {
        if (this.type != 2) throw new ClassCastException("Not a byte[] type value");

        return uint8Array;
    }

    /**
     * Types 1 and 2 give -1 rather than a number, type 4 gives only the first element and throws
     * on an empty array, and type 6 throws.
     */
    public int toInteger() {
        switch (type) {
            case 1: // 1:byte
            case 2: // 2:byte[]
                return -1;
            case 3: // 3:int
                return uint32;
            case 4: // 4:int[]
                return uint32Array[0];
            case 5: // 5:short
                return uint16;
            case 6: // 6:UAF1TLV[]
                throw new ClassCastException();
        }
        return 0;
    }

    public byte[] toRawData() throws IOException {

        switch (type) {
            case 1: // 1:byte
                return new byte[]{uint8};
            case 2: // 2:byte[]
                // Returns the held array itself, so writes to the result change this value.
                return uint8Array;
            case 3: // 3:int
                return UnsignedUtil.encodeInt32(uint32);
            case 4: // 4:int[]
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                for (int i = 0; i < uint32Array.length; i++) {
                    bout.write(UnsignedUtil.encodeInt32(uint32Array[i]));
                }
                return bout.toByteArray();
            case 5: // 5:short
                return UnsignedUtil.encodeInt(uint16);
            case 6: // 6:UAF1TLV[]
                bout = new ByteArrayOutputStream();
                // Children are written back to back in array order; a child whose encoding throws
                // has its stack trace printed and is left out, while the remaining children are
                // still written.
                for (int i = 0; i < uafTlvArray.length; i++) {
                    try {
                        bout.write(uafTlvArray[i].toRawData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return bout.toByteArray();
        }

        // Only reached for a type code outside 1 to 6, which none of the constructors set.
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String toString() {
        switch (type) {
            case 2: // 2:byte[]
                try {
                    return new String(uint8Array, StandardCharsets.UTF_8);
                } catch (Exception e) {
                    return new String(uint8Array);
                }
            case 3: // 3:int
                return Integer.toString(uint32);
            case 4: // 4:int[]
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < uint32Array.length; i++) {
                    // Elements are joined with no separator, so {1, 23} and {12, 3} both print as
                    // 123.
                    sb.append(uint32Array[i]);
                }
                return sb.toString();
            case 6: // 6:UAF1TLV[]
                return Arrays.toString(uafTlvArray);
            // Byte and short values have no text form here and throw.
            default:
                throw new ClassCastException();
        }
    }
}
