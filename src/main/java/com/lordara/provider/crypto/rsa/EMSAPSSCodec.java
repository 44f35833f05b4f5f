/*
 * Encodes and checks RSA-PSS message representatives built from an already computed message hash.
 * encode hashes eight zero bytes, the hash and the salt into H. It then masks the zero padding, a
 * 0x01 marker and the salt with MGF1 output seeded by H, and appends H and a 0xBC trailer. decode
 * splits EM the same way, unmasks it, checks the padding and marker, and recomputes H from the
 * recovered salt. One MessageDigest is shared by encode, decode and MGF1, so calls on one instance
 * must not interleave.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.util.Hex;

import java.security.MessageDigest;

public class EMSAPSSCodec implements Cloneable {
    MessageDigest md;
    /**
     * Digest length in bytes, set by the constructor; it sizes H, each MGF1 block and the EM
     * layout arithmetic.
     */
    int hLen = -1;
    boolean DEBUG = false;

    public EMSAPSSCodec(MessageDigest md) {
        this.md = md;
        this.hLen = md.getDigestLength();
    }

    private boolean isEqual(byte[] b1, byte[] b2) {
        if (b1.length != b2.length)
            return false;
        for (int i = 0; i < b1.length; i++) {
            if (b1[i] != b2[i])
                return false;
        }
        return true;
    }

    /**
     * Fills maskLen bytes from maskOffset with digests of the seed followed by a 4-byte big-endian
     * counter starting at 0, copying whole digests and then only the remainder. With hLen 20 and
     * maskLen 50, counters 0 and 1 give 20 bytes each and counter 2 gives the last 10.
     */
    public final void MGF1(byte[] mgfSeed, int mgfSeedOffset, int mgfSeedLen,
                           byte[] mask, int maskOffset, int maskLen) {
        if (mask.length < maskOffset + maskLen)
            throw new RuntimeException("MGF1: too small mask");

        int offset = 0;
        for (int counter = 0; offset < maskLen; counter++) {

            byte[] b4 =
                    { (byte) ((counter >> 24) & 0xff),
                            (byte) ((counter >> 16) & 0xff),
                            (byte) ((counter >> 8) & 0xff),
                            (byte) (counter & 0xff)};

            md.reset();
            md.update(mgfSeed, mgfSeedOffset, mgfSeedLen);
            md.update(b4);

            byte[] digestResult = md.digest();

            if (offset + hLen <= maskLen) {
                System.arraycopy(digestResult, 0, mask, offset + maskOffset, hLen);
                offset += hLen;
            } else {
                System.arraycopy(digestResult, 0, mask, offset + maskOffset, maskLen
                        - offset);
                offset = maskLen;
            }
        }
    }

    /**
     * The copy gets its own digest clone, so the two codecs never share hashing state; its DEBUG
     * starts false.
     */
    public Object clone() throws CloneNotSupportedException {
        return new EMSAPSSCodec((MessageDigest) md.clone());
    }

    /**
     * Returns false for an EM that does not match, but throws IllegalArgumentException for
     * parameters that cannot fit: negative sLen, a wrong-length hash, or emBits too small.
     */
    public boolean decode(byte[] mHash, byte[] EM, int emBits, int sLen) {
        if (sLen < 0)
            throw new IllegalArgumentException("sLen");
        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.decode.mHash : " + Hex.dumpHex(mHash));
        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.decode.EM : " + Hex.dumpHex(EM));

        if (hLen != mHash.length)
            throw new IllegalArgumentException("wrong hash");

        // Room for H, the salt, the marker and the trailer plus one bit: with hLen 32 and sLen 32,
        // emBits must be at least 521.
        if (emBits < ((hLen * 8) + (sLen * 8) + 9))
            throw new IllegalArgumentException("decoding error");

        int emLen = (emBits + 7) / 8;

        if (((int) EM[EM.length - 1] & 0xFF) != 0xBC)
            return false;

        int leftmostByte = EM[0] & 0xFF;
        // rightShift counts the unused high bits of the first byte. With emBits 1023 it is 1, and
        // 0xFF << 7 tests only the top bit. With emBits a multiple of 8 it is 0, and 0xFF << 8
        // shares no bits with a byte, so nothing is rejected.
        int rightShift = (emLen * 8 - emBits);
        if ((leftmostByte & (0xFF << (8 - rightShift))) != 0)
            return false;

        // With emLen 128 and hLen 32, DB is bytes 0..94, H is 95..126 and the trailer is 127.
        byte[] db = new byte[emLen - hLen - 1];
        byte[] h = new byte[hLen];

        System.arraycopy(EM, 0, db, 0, emLen - hLen - 1);
        System.arraycopy(EM, emLen - hLen - 1, h, 0, hLen);

        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.decode.H : " + Hex.dumpHex(h));

        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.decode.DB : " + Hex.dumpHex(db));

        byte[] dbMask = MGF1(h, 0, hLen, db.length);
        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.decode.dbMask : " + Hex.dumpHex(dbMask, ' '));

        for (int i = 0; i < db.length; i++) {
            db[i] ^= dbMask[i];
        }

        db[0] &= (0xFF >>> rightShift);

        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.decode.db : " + Hex.dumpHex(db, ' '));

        // Every byte before the 0x01 marker must be zero; with emLen 128, hLen 32 and sLen 32 that
        // means 0..61, with the marker at 62. i is kept after the loop so it addresses the marker.
        int i;
        for (i = 0; i < emLen - hLen - sLen - 2; i++) {
            if (db[i] != 0)
                return false;
        }

        if (db[i] != 0x01)
            return false;

        byte[] salt = new byte[sLen];
        System.arraycopy(db, db.length - sLen, salt, 0, sLen);
        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.decode.salt : " + Hex.dumpHex(salt, ' '));

        // Rebuilds M' the same way encode does and accepts only if its digest equals the H carried
        // in EM.
        md.reset();
        for (int k = 0; k < 8; k++)
            md.update((byte) 0x00);
        md.update(mHash, 0, hLen);
        md.update(salt, 0, sLen);
        byte[] newHash = md.digest();
        if (DEBUG) {
            System.out.println("INICrypto-EMSAPSSCodec.decode.H  : " + Hex.dumpHex(h));
            System.out.println("INICrypto-EMSAPSSCodec.decode.H0 : " + Hex.dumpHex(newHash));
        }
        return isEqual(h, newHash);

    }

    public byte[] encode(byte[] mHash, int emBits, byte[] salt) {
        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.encode.mHash : " + Hex.dumpHex(mHash));
        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.encode.salt : " + Hex.dumpHex(salt));

        int sLen = salt.length;
        if (hLen != mHash.length)
            throw new IllegalArgumentException("wrong hash");

        if (emBits < (hLen * 8 + sLen * 8 + 9))
            throw new IllegalArgumentException("encoding error");

        int emLen = (emBits + 7) / 8;

        for (int i = 0; i < 8; i++)
            md.update((byte) 0x00);
        md.update(mHash, 0, hLen);
        md.update(salt, 0, salt.length);
        byte[] H = md.digest(); // H = hash(M')

        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.encode.H : " + Hex.dumpHex(H));

        // nDB counts the zero padding plus the marker, so DB is emLen-hLen-1 bytes long; with
        // emLen 128, hLen 32 and sLen 32, nDB is 63, the marker is at 62 and the salt fills
        // 63..94.
        int nDB = emLen - sLen - hLen - 1;
        byte[] db = new byte[sLen + nDB];
        db[nDB - 1] = 0x01;
        System.arraycopy(salt, 0, db, nDB, sLen); // DB

        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.encode.DB : " + Hex.dumpHex(db, ' '));

        byte[] dbMask = MGF1(H, 0, H.length, db.length);

        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.encode.dbMask : " + Hex.dumpHex(dbMask, ' '));

        for (int i = 0; i < db.length; i++) {
            db[i] ^= dbMask[i];
        }

        // Clears the emLen*8-emBits high bits so EM stays below 2^emBits; nothing is cleared when
        // emBits is a multiple of 8.
        db[0] = (byte) (db[0] & (0xFF >>> ((emLen * 8) - emBits)));

        byte[] EM = new byte[emLen];
        System.arraycopy(db, 0, EM, 0, emLen - hLen - 1);
        System.arraycopy(H, 0, EM, emLen - hLen - 1, hLen);
        EM[emLen - 1] = (byte) 0xBC;

        if (DEBUG)
            System.out.println("INICrypto-EMSAPSSCodec.encode.EM : " + Hex.dumpHex(EM));
        return EM;
    }

    public byte[] MGF1(byte[] mgfSeed, int mgfSeedOffset, int mgfSeedLen,
                       int maskLen) {
        byte[] mask = new byte[maskLen];
        MGF1(mgfSeed, mgfSeedOffset, mgfSeedLen, mask, 0, maskLen);
        return mask;
    }

}
