/*
 * Turns tag-value pairs into bytes and reads a byte stream back into a flat map from tag to pair.
 * Encoding writes the tag id, then the byte length of the value, then the value bytes. Decoding
 * walks the stream depth-first with an explicit stack and descends into values whose tags mark
 * them as containers.
 */
package com.lordara.fido.authenticator.tlv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.HashMap;

public class UAF1TLVEncoder {

    public static UAF1TLV decode(byte[] raw) {
        return null;
    }

    public static byte[] encode(UAF1TLV obj) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // The value is serialized first because its byte count is needed for the length field.
        byte[] value = obj.value.toRawData();

        // tag
        bout.write(UnsignedUtil.encodeInt(obj.tag.getId()));

        // length
        bout.write(UnsignedUtil.encodeInt(value.length));

        // value
        bout.write(value);

        return bout.toByteArray();
    }

    /**
     * Nested children land in the same map as their parents, and a repeated tag replaces the
     * earlier entry, so only the last occurrence of each tag is kept.
     */
    public static HashMap<Integer, UAF1TLV> decode(ByteInputStream in) throws Exception {
        HashMap<Integer, UAF1TLV> result = new HashMap<Integer, UAF1TLV>();
        // Holds the enclosing streams, whose reading resumes once a nested value is used up.
        ArrayDeque<ByteInputStream> pending = new ArrayDeque<ByteInputStream>();
        ByteInputStream current = in;
        int tag, len;

        while (current != null) {
            if (current.available() <= 0) {
                // continue with the enclosing value once a nested one is exhausted
                current = pending.isEmpty() ? null : pending.pop();
                continue;
            }
            tag = UnsignedUtil.read_UAFV1_UINT16(current);
            len = UnsignedUtil.read_UAFV1_UINT16(current);
            // Rejects a length that runs past the bytes left in the current stream, which also
            // catches a child claiming more bytes than its parent holds.
            if (len > current.available()) {
                throw new IOException("TLV length exceeds remaining data");
            }
            UAF1TLV obj = new UAF1TLV();

            obj.tag = new UAFTag((short) tag);

            String binaryString = Integer.toBinaryString(tag);

            // Bit 0x1000 is tested through the binary string: 0x3e01 gives 14 digits and the digit
            // at index 1 is '1', so its value is read as nested TLVs; any tag below 0x1000 has
            // fewer than 13 digits and is never treated as nested here.
            if (binaryString.length() >= 13 && binaryString.charAt(binaryString.length() - 13) == '1') {
                // tag with bit 0x1000 set: the value holds nested TLVs, which are decoded too
                obj.value = new UAFValue(current.read(len));
                result.put(tag, obj);
                pending.push(current);
                current = new ByteInputStream(obj.value.toRawData());
            } else {
                switch (tag) {
                    case 0x280f:
                        // value holds nested TLVs, which are decoded too
                        obj.value = new UAFValue(current.read(len));
                        result.put(tag, obj);
                        pending.push(current);
                        current = new ByteInputStream(obj.value.toRawData());
                        break;
                    default:
                        obj.value = new UAFValue(current.read(len));
                        result.put(tag, obj);
                        break;
                }
            }
        }

        return result;
    }
}
