/*
 * Runs known-answer checks on message digest implementations: each check hashes a fixed input and
 * compares the result with a fixed expected digest, throwing KSXRuntimeException on any mismatch.
 * selfTest runs the SHA-2, SHA3 and LSH checks in a fixed order and stops at the first failure.
 * The SHA-2 checks drive the engine directly through _engineUpdate and _engineDigest and parse hex
 * with parseHexaString. The SHA3 and LSH checks go through overloaded testHash helpers that use
 * update and digest, parse hex with hexToByteArray and zero the computed digest afterwards. Every
 * check builds a fresh digest instance, so no state carries from one check to the next.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.SelfTestCase;

import java.util.Arrays;

public class MDSelfTestCase implements SelfTestCase {

    @Override
	public void selfTest() {
	    // The first failing check throws, so the checks after it never run.
	    try {
	        testSHA224();
	        testSHA256();
	        testSHA384();
	        testSHA512();
	        testSHA3_224();
	        testSHA3_256();
	        testSHA3_384();
	        testSHA3_512();
	        testLSH256_256();
	        testLSH256_224();
	        testLSH512_512();
	        testLSH512_384();
	        testLSH512_256();
	        testLSH512_224();

	    } catch(Exception e) {
	        throw new KSXRuntimeException("Selftest of MessageDigest failed");
	    }
	}
	
    void testHAS160() {
        HAS160 m = new HAS160();

        byte[] message = ("Hello World").getBytes();
        // The ASCII text "Hello World" gives the same 11 bytes under any ASCII-compatible default
        // charset. The whole array is hashed from offset 0.
        m._engineUpdate(message, 0, message.length);

        byte[] hash = m._engineDigest();
        // The expected value is 40 hex digits, which is 20 bytes. Arrays.equals therefore also
        // fails if the engine returns a digest of a different length.
        byte[] expected = Hex.parseHexaString("DCE2BBEF9406E70551980F3C21A1BD0A1AD5B5C6");
        if(!Arrays.equals(expected, hash))
            throw new KSXRuntimeException("HAS160 SelfTest Failed");
    }

    /**
     * Expects md to be freshly constructed, because any earlier update would change the digest.
     * Both hex strings are parsed inside the try block, so a parse failure still runs the finally
     * block while hash is null.
     */
    void testHash(SHA3 md, String messageInput, String hashInput) {
        byte[] message = null;
        byte[] hash = null;

        try {
            message = Hex.hexToByteArray(messageInput);
            byte[] expected = Hex.hexToByteArray(hashInput);

            md.update(message, 0, message.length);
            hash = md.digest();

            // The mismatch is thrown without a message. The finally block still zeroes the
            // computed digest before the exception leaves.
            if (!Arrays.equals(expected, hash))
                throw new KSXRuntimeException();
        } finally {
            // wipe the computed digest
            if (hash != null) Arrays.fill(hash, (byte)0);
        }
    }

    /**
     * All LSH checks hash the same 32-digit (16-byte) input and differ only by variant and output
     * length. A 224-bit result is 56 hex digits, which is 28 bytes.
     */
    void testLSH256_224() {
        testHash(new LSH256_224(), "000102030405060708090A0B0C0D0E0F", "7C6032979FD3633CB850680DF4B905D72B7C9FF476ADBDB9A9426D49");
    }

    void testLSH256_256() {
        testHash(new LSH256_256(), "000102030405060708090A0B0C0D0E0F", "408AE507F8F0AF0D3F6E0C2B78581AEFCE3E6A1780F28BA1CC6A0D7C39756D91");
    }

    void testLSH512_224() {
        testHash(new LSH512_224(), "000102030405060708090A0B0C0D0E0F", "C60270DDB2829DCE62CB3AEEE9A0B5B9B364A32E8C93F77CAF369192");
    }

    void testLSH512_256() {
        testHash(new LSH512_256(), "000102030405060708090A0B0C0D0E0F", "855996BD40152B86B106486AF9016DB1437D7AAEEA9028A3F89832A3F724DFE7");
    }

    void testLSH512_384() {
        testHash(new LSH512_384(), "000102030405060708090A0B0C0D0E0F", "746CF3B794DF8BC2B0585D410A87C19BBB76C5F8C4D42917F3227B696B6C9DB7127AB3148EB941517BEB81C27A8DD25A");
    }

    void testLSH512_512() {
        testHash(new LSH512_512(), "000102030405060708090A0B0C0D0E0F", "FC55851F2E216183DEEC0900EFE168204E9A014D4F4CDC12969BCE197C1938C5CB8D4024A3B37A31FEE97C422E1CC18C9E70C7A8F0FBFA5A6987230CFFED98EC");
    }

    void testSHA1() {
        SHA1 m = new SHA1();

        byte[] message = ("Hello World").getBytes();
        m._engineUpdate(message, 0, message.length);

        byte[] hash = m._engineDigest();
        byte[] expected = Hex.parseHexaString("0A4D55A8D778E5022FAB701977C5D840BBC486D0");
        if(!Arrays.equals(expected, hash))
            throw new KSXRuntimeException("SHA1 SelfTest Failed");
    }

    void testSHA224() {
        SHA224 m = new SHA224();

        // The message is 40 hex digits (20 bytes). The SHA256, SHA384 and SHA512 checks also hash
        // 20-byte inputs and compare against 28-, 32-, 48- and 64-byte expected digests.
        byte[] message = Hex.parseHexaString("ebf4fafdfffefffe7fbedfeef77abddfee773a9d");
        m._engineUpdate(message, 0, message.length);

        byte[] hash = m._engineDigest();
        byte[] expected = Hex.parseHexaString("18fffea169c8e60cf61d1572e44245ae3a9a49cb38502e997f81a69b");
        if(!Arrays.equals(expected, hash))
            throw new KSXRuntimeException("SHA224 SelfTest Failed");
    }

    void testSHA256() {
        SHA256 m = new SHA256();

        byte[] message = Hex.parseHexaString("51b85221c6f06d6ef07b752e9473e3ab524da1da");
        m._engineUpdate(message, 0, message.length);

        byte[] hash = m._engineDigest();
        byte[] expected = Hex.parseHexaString("edd3b2b52cf10582c56491ccce2ee54c9fd429c7e9c7aff2b5456cebabf83715");
        if(!Arrays.equals(expected, hash))
            throw new KSXRuntimeException("SHA256 SelfTest Failed");
    }

    void testSHA384() {
        SHA384 m = new SHA384();

        byte[] message = Hex.parseHexaString("47886e6d58df8ecd90e3b714d3e02178a7403c30");
        m._engineUpdate(message, 0, message.length);

        byte[] hash = m._engineDigest();
        byte[] expected = Hex.parseHexaString("01f8af56e260ea8b0561a0e57cce6248e08fdf1cdf80b1378a160e7ece137b1fc0855f4f5ea216a6c545443035450f51");
        if(!Arrays.equals(expected, hash))
            throw new KSXRuntimeException("SHA384 SelfTest Failed");
    }

    void testSHA3_224() {
        // Unlike the LSH checks, each SHA3 check uses its own input. For example, the SHA3_256
        // input below is 54 hex digits, which is 27 bytes.
        testHash(new SHA3_224(), "8FD714D326AB1599B2AA6BD779152AE0", "E9B1A99A0CD785A6A272C684C22A06E9D6B34527E3C08BB90BE493E7");
    }

    void testSHA3_256() {
        testHash(new SHA3_256(), "D4E1CE00EF43CFBFAA699AECB2DDD89F95852FF4CA8C66A5F2A0CA", "8343285E746FE40D89972870EBAEF29178E107942D514096005F934FBD12299B");
    }

    void testSHA3_384() {
        testHash(new SHA3_384(), "C63FC7C3C0E844255A25B5A1B7D684CCACD43ADB2C8F9563", "8550884C2D19083C2CD6297D1E48D658EB1A2DD05A7D1F2F1D05C4798B39F94681905F6308E96C19E56F41F8D997B2F3");
    }

    void testSHA3_512() {
        testHash(new SHA3_512(), "2998E6DD493D28C8B0CA7732AD633E68A9DCCD0C0A145A0C578445D49C", "AF449A2F499E7410B795F0AC8131146C7E320A056824A837D9AF7DC005AA1DB34A574CB028B82525525D0C5DE1C7AA60B65B62B0A43562A2929186E896B2C290");
    }

    void testSHA512() {
        SHA512 m = new SHA512();

        byte[] message = Hex.parseHexaString("ace19b50bbccd54b3a17f2c24df55e789ed022cd");
        m._engineUpdate(message, 0, message.length);

        byte[] hash = m._engineDigest();
        byte[] expected = Hex.parseHexaString("48c2ab1b72a0c0a4a327f2d00e9a59f2a355c0acbc5955bbd2a3c74000e85d1210fd044a7eb5947baf26121d31ad9630da2fa02e9008cf161a239954d8a5212d");
        if(!Arrays.equals(expected, hash))
            throw new KSXRuntimeException("SHA512 SelfTest Failed");
    }

    /**
     * Java chooses this overload when the argument's static type is LSH256. It has the same
     * update, compare and zeroing steps as the SHA3 version.
     */
    void testHash(LSH256 md, String messageInput, String hashInput) {
        byte[] message = null;
        byte[] hash = null;

        try {
            message = Hex.hexToByteArray(messageInput);
            byte[] expected = Hex.hexToByteArray(hashInput);

            md.update(message, 0, message.length);
            hash = md.digest();

            if (!Arrays.equals(expected, hash))
                throw new KSXRuntimeException();
        } finally {
            // wipe the computed digest
            if (hash != null) Arrays.fill(hash, (byte)0);
        }
    }

    /**
     * This overload is chosen for an argument of static type LSH512. The digest is zeroed whether
     * the comparison passes or throws.
     */
    void testHash(LSH512 md, String messageInput, String hashInput) {
        byte[] message = null;
        byte[] hash = null;

        try {
            message = Hex.hexToByteArray(messageInput);
            byte[] expected = Hex.hexToByteArray(hashInput);

            md.update(message, 0, message.length);
            hash = md.digest();

            if (!Arrays.equals(expected, hash))
                throw new KSXRuntimeException();
        } finally {
            // wipe the computed digest
            if (hash != null) Arrays.fill(hash, (byte)0);
        }
    }

}
