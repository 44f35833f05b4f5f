/*
 * Checks the bytes DEREncoder gives when a signature is wrapped as a SEQUENCE holding one OCTET
 * STRING. It covers a length that fits one octet and lengths that need the long form; wrap drives
 * the encoder and concat builds each expected header followed by the signature bytes.
 */
package com.lordara.asn1;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DER wrapper the PKCS#1 sign path puts around a signature: SEQUENCE { OCTET STRING }. */
@RunWith(RobolectricTestRunner.class)
public class DEREncoderTest {

    private static byte[] wrap(byte[] sign) throws ASN1Exception {
        DEREncoder encoder = new DEREncoder();
        // endOf takes the index encodeSequence returned and is called after the content, so the
        // SEQUENCE length counts the whole OCTET STRING.
        int seqIndex = encoder.encodeSequence();
        encoder.encodeOctetString(sign);
        encoder.endOf(seqIndex);
        return encoder.toByteArray();
    }

    private static byte[] concat(byte[] head, byte[] body) {
        // copyOf pads the head with zeros up to the full length, and arraycopy then fills that
        // tail with the body.
        byte[] out = Arrays.copyOf(head, head.length + body.length);
        System.arraycopy(body, 0, out, head.length, body.length);
        return out;
    }

    @Test
    public void shortLengthsUseOneOctet() throws ASN1Exception {
        byte[] sign = {1, 2, 3};
        // Three content bytes give 04 03 plus the 3 bytes, 5 in all, so the SEQUENCE header is 30
        // 05.
        assertArrayEquals(new byte[] {0x30, 5, 4, 3, 1, 2, 3}, wrap(sign));
    }

    @Test
    public void rsa2048SignatureUsesLongFormLengths() throws ASN1Exception {
        byte[] sign = new byte[256];
        Arrays.fill(sign, (byte) 0x5A);
        // A length of 256 needs two length octets, giving 04 82 01 00; the SEQUENCE then holds 4 +
        // 256 = 260 = 0x0104 bytes.
        byte[] head = {0x30, (byte) 0x82, 0x01, 0x04, 0x04, (byte) 0x82, 0x01, 0x00};
        assertArrayEquals(concat(head, sign), wrap(sign));
    }

    @Test
    public void lengthOf200UsesOneLengthOctetAfter0x81() throws ASN1Exception {
        byte[] sign = new byte[200];
        // 200 is above 127, so it is written as 0x81 and one octet; the inner part is 3 + 200 =
        // 203 bytes, also above 127.
        byte[] head = {0x30, (byte) 0x81, (byte) 203, 0x04, (byte) 0x81, (byte) 200};
        assertArrayEquals(concat(head, sign), wrap(sign));
    }
}
