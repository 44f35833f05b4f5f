/*
 * Encodes a string's bytes as standard padded Base64, using the alphabet A–Z, a–z, 0–9, '+' and
 * '/' that the static initializer builds once. The same initializer fills a 128-entry reverse
 * table that maps each alphabet character to its 6-bit index and every other ASCII code to -1.
 */
package io.selvedex.sdk.common;

import io.selvedex.sdk.utils.CommonUtils;

import java.util.Arrays;

public abstract class Base64Encoder {
    public static final char[] ENCODE_TABLE = new char[64];
    public static final byte[] DECODE_TABLE;

    public static String encode(String str) {
        if (CommonUtils.isNullOrEmpty(str)) {
            return "";
        }
        // Bytes come from the platform default charset.
        byte[] bytes = str.getBytes();
        int length = bytes.length;
        // Number of output characters that carry data; the rest is '=' padding
        int encodedLength = (length * 4 + 2) / 3;
        // Output is rounded up to whole 4-character groups: 4 input bytes give (6/3)*4 = 8 chars,
        // of which encodedLength = (16+2)/3 = 6 carry data and 2 are '='.
        char[] cArr = new char[(((length + 2) / 3) * 4)];
        int inPos = 0;
        int outPos = 0;
        while (inPos < length) {
            int byte0 = bytes[inPos] & 255;
            inPos++;
            int byte1 = 0;
            if (inPos < length) {
                byte1 = bytes[inPos] & 255;
                inPos++;
            }
            int byte2 = 0;
            if (inPos < length) {
                byte2 = bytes[inPos] & 255;
                inPos++;
            }
            int index0 = byte0 >>> 2;
            // Each 3-byte group is split into four 6-bit indexes; missing trailing bytes count as
            // 0.
            int index1 = ((byte0 & 3) << 4) | (byte1 >>> 4);
            int index2 = ((byte1 & 15) << 2) | (byte2 >>> 6);
            int index3 = byte2 & 63;
            cArr[outPos] = ENCODE_TABLE[index0];
            outPos++;
            cArr[outPos] = ENCODE_TABLE[index1];
            outPos++;
            // Worked case "ab": encodedLength = (8+2)/3 = 3, so slot 2 gets a real character and
            // slot 3 becomes '=', giving "YWI=".
            cArr[outPos] = outPos < encodedLength ? ENCODE_TABLE[index2] : '=';
            outPos++;
            cArr[outPos] = outPos < encodedLength ? ENCODE_TABLE[index3] : '=';
            outPos++;
        }
        return new String(cArr);
    }

    static {
        int c = 65;
        int index = 0;
        while (c <= 90) {
            ENCODE_TABLE[index] = (char) c;
            c++;
            index++;
        }
        c = 97;
        while (c <= 122) {
            ENCODE_TABLE[index] = (char) c;
            c++;
            index++;
        }
        for (c = 48; c <= 57; c++) {
            ENCODE_TABLE[index] = (char) c;
            index++;
        }
        ENCODE_TABLE[index] = '+';
        ENCODE_TABLE[index + 1] = '/';
        DECODE_TABLE = new byte[128];
        Arrays.fill(DECODE_TABLE, (byte) -1);
        for (index = 0; index < 64; index++) {
            // Every alphabet character is below 128, so it is a valid index into the 128-entry
            // table.
            DECODE_TABLE[ENCODE_TABLE[index]] = (byte) index;
        }
    }
}
