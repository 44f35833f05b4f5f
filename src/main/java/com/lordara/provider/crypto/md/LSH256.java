/*
 * The abstract base holds the 16-word chaining value and a 128-byte input buffer. Updates fill the
 * buffer and compress each full block into the chaining value. Digesting pads the buffered tail
 * with 0x80 and zeros, compresses it, and folds the two 8-word halves together by XOR into the
 * output. The result is truncated to outlenbits. Reset reloads the IV from the subclass through
 * getIVValue, so each message starts fresh.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;

import java.util.Arrays;

/**
 * LSH-256 digest core (KS X 3262): 32-bit words, 128-byte blocks, 26 steps. Subclasses supply the
 * IV and the output length in bits. boff counts buffered input in bits.
 */
public abstract class LSH256 extends MessageDigest {
    private static final int NUMSTEP = 26;
    /**
     * 26 steps times 8 words: one 8-word constant row per step, filled once in the static block.
     */
    private static final int[] STEP = new int[NUMSTEP * 8];
    /**
     * Rotation applied to right-half word l at the end of each step.
     */
    private static final int[] GAMMA = {0, 8, 16, 24, 24, 16, 8, 0};
    private int outlenbits;
    private int[] cv = new int[16];
    private int[] tcv = new int[16];
    /**
     * 27 sets of 16 words: M_0 and M_1 from the block, and M_2..M_26 by expansion.
     */
    private int[] msg = new int[16 * (NUMSTEP + 1)];
    private byte[] block = new byte[128];
    private int boff;

    static {
        // SC_0 of the standard; SC_j[l] = SC_{j-1}[l] + (SC_{j-1}[l] <<< 8)
        int[] sc0 = {0x917caf90, 0x6c1b10a2, 0x6f352943, 0xcf778243, 0x2ceb7472, 0x29e96ff2, 0x8a9ba428, 0x2eeb2642};
        System.arraycopy(sc0, 0, STEP, 0, 8);
        for (int i = 8; i < STEP.length; i++) {
            STEP[i] = STEP[i - 8] + Integer.rotateLeft(STEP[i - 8], 8);
        }
    }

    public LSH256(String algorithm, int outlenbits) {
        super(algorithm);
        this.outlenbits = outlenbits;
        initIV();
    }

    private void initIV() {
        boff = 0;
        int[] iv = getIVValue();
        if (iv == null) {
            throw new RuntimeException("Invalid hash iv null");
        }
        System.arraycopy(iv, 0, cv, 0, cv.length);
    }

    private void compress(byte[] data, int offset) {
        // 32 little-endian words cover the 128-byte block: M_0 in msg[0..15] and M_1 in
        // msg[16..31].
        for (int i = 0; i < 32; i++) {
            int p = offset + 4 * i;
            msg[i] = (data[p] & 0xff) | (data[p + 1] & 0xff) << 8 | (data[p + 2] & 0xff) << 16 | (data[p + 3] & 0xff) << 24;
        }
        // message expansion: M_j[l] = M_{j-1}[l] + M_{j-2}[tau(l)], tau = (3,2,0,1,7,4,5,6) per half
        int[] tau = {3, 2, 0, 1, 7, 4, 5, 6};
        for (int j = 2; j <= NUMSTEP; j++) {
            for (int l = 0; l < 16; l++) {
                // Example: j = 2, l = 9 adds M_1[9] and M_0[8 + tau[1]] = M_0[10].
                msg[j * 16 + l] = msg[(j - 1) * 16 + l] + msg[(j - 2) * 16 + (l & 8) + tau[l & 7]];
            }
        }
        for (int j = 0; j < NUMSTEP; j++) {
            // Even steps rotate by 29 then 1; odd steps by 5 then 17.
            int alpha = (j & 1) == 0 ? 29 : 5;
            int beta = (j & 1) == 0 ? 1 : 17;
            for (int l = 0; l < 8; l++) {
                int x = cv[l] ^ msg[j * 16 + l];
                int y = cv[l + 8] ^ msg[j * 16 + l + 8];
                x = Integer.rotateLeft(x + y, alpha) ^ STEP[j * 8 + l];
                y = Integer.rotateLeft(x + y, beta);
                tcv[l] = x + y;
                tcv[l + 8] = Integer.rotateLeft(y, GAMMA[l]);
            }
            // word permutation sigma
            cv[0] = tcv[6]; cv[1] = tcv[4]; cv[2] = tcv[5]; cv[3] = tcv[7];
            cv[4] = tcv[12]; cv[5] = tcv[15]; cv[6] = tcv[14]; cv[7] = tcv[13];
            cv[8] = tcv[2]; cv[9] = tcv[0]; cv[10] = tcv[1]; cv[11] = tcv[3];
            cv[12] = tcv[8]; cv[13] = tcv[11]; cv[14] = tcv[10]; cv[15] = tcv[9];
        }
        for (int l = 0; l < 16; l++) {
            // The last expanded set M_26 is XORed in after all 26 steps.
            cv[l] ^= msg[NUMSTEP * 16 + l];
        }
    }

    @Override
    protected byte[] _engineDigest() {
        // After any update, a full buffer has already been compressed, so off is at most 127 and
        // the 0x80 byte always fits.
        int off = boff >> 3;
        block[off] = (byte) 0x80;
        Arrays.fill(block, off + 1, block.length, (byte) 0);
        compress(block, 0);
        byte[] out = new byte[outlenbits >> 3];
        for (int i = 0; i < out.length; i++) {
            // Output byte i is byte (i & 3) of cv[i >> 2] XOR cv[(i >> 2) + 8], little-endian.
            // LSH256-256 takes 32 bytes from words 0..7; LSH256-224 takes 28 bytes from words
            // 0..6.
            out[i] = (byte) ((cv[i >> 2] ^ cv[(i >> 2) + 8]) >>> ((i & 3) << 3));
        }
        engineReset();
        return out;
    }

    @Override
    protected int _engineGetDigestLength() {
        return outlenbits / 8;
    }

    @Override
    protected void _engineReset() {
        Arrays.fill(tcv, 0);
        Arrays.fill(msg, 0);
        Arrays.fill(block, (byte) 0);
        initIV();
    }

    @Override
    protected void _engineUpdate(byte b) {
        // A single byte takes the array path so that buffering and compression stay in one place.
        _engineUpdate(new byte[] {b}, 0, 1);
    }

    @Override
    protected void _engineUpdate(byte[] data, int offset, int length) {
        int pos = boff >> 3;
        while (length > 0) {
            int n = Math.min(length, block.length - pos);
            System.arraycopy(data, offset, block, pos, n);
            pos += n;
            offset += n;
            length -= n;
            // a full block is compressed only once more input follows, so the last block is padded in
            // _engineDigest
            if (pos == block.length && length > 0) {
                compress(block, 0);
                pos = 0;
            }
        }
        if (pos == block.length) {
            compress(block, 0);
            pos = 0;
        }
        // The buffer position is stored in bits, hence the shift by 3.
        boff = pos << 3;
    }

    protected abstract int[] getIVValue();
}
