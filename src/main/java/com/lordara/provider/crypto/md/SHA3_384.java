/*
 * Computes SHA3-384 digests with the Keccak sponge. Input is absorbed by XORing it into the first
 * 104 bytes of a 200-byte state, and keccakf runs whenever those bytes fill. end_offset holds the
 * position inside the unfinished block from one update to the next. The digest call squeezes 48
 * bytes through keccak_squeeze with the 0x06 SHA-3 padding byte. It then clears the state so the
 * instance can hash a new message.
 */
package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

import java.util.Arrays;

public class SHA3_384 extends SHA3 {
    /** The length of digest of this algorithm */
    private static final int DIGEST_LENGTH = 384 / 8;

    /**
     * 1600 - 2*384 = 832 bits of rate, so Block_Size is 104 bytes.
     */
    private static final int Rate = 200 * 8 - 2 * DIGEST_LENGTH * 8;
    private static final int Block_Size = Rate / 8;

    protected int end_offset;

    protected byte[] state;
    protected int count;

    public SHA3_384() {
        super("SHA3-384");

        state = new byte[200];
        SelfTest.checkKSXRunnable();
        _engineReset();
    }

    protected byte[] _engineDigest() {
        byte[] digest = new byte[DIGEST_LENGTH];
        int digestLength = _engineGetDigestLength();
        // Reset runs only after the squeeze has read state and end_offset.
        keccak_squeeze(state, digest, end_offset, digestLength, Rate, 0x06);
        _engineReset();
        return digest;
    }

    protected int _engineGetDigestLength() {
        return DIGEST_LENGTH;
    }

    protected void _engineReset() {
        end_offset = 0;
        count = 0;

        if (state != null) {
            Arrays.fill(state, (byte) 0x00);
        }
    }

    protected void _engineUpdate(byte b) {
        // A single byte is wrapped in a one-byte array and sent through engineUpdate.
        engineUpdate(new byte[]{b}, 0, 1);
    }

    protected void _engineUpdate(byte[] data, int offset, int length) {
        int start_offset = offset;
        int len = length;
        int i;
        int process_size = 0;

        // A zero or negative length skips the loop and leaves state and end_offset unchanged.
        while (len > 0) {
            // Example: end_offset 90 and len 30 give 120 >= 104, so process_size is 104. That XORs
            // 14 bytes into state[90..103] and triggers keccakf, and the remaining 16 bytes start
            // a fresh block at state[0].
            if (end_offset != 0 && end_offset < Block_Size) {
                if ((len + end_offset) < Block_Size) {
                    process_size = len + end_offset;
                } else {
                    process_size = Block_Size;
                }

                for (i = 0; i < process_size - end_offset; i++) {
                    state[end_offset + i] ^= data[i + start_offset];
                }

                start_offset += (process_size - end_offset);
                len -= (process_size - end_offset);
            } else {
                if (len < Block_Size) {
                    process_size = len;
                } else {
                    process_size = Block_Size;
                }

                for (i = 0; i < process_size; i++) {
                    state[i] ^= data[i + start_offset];
                }

                start_offset += process_size;
                len -= process_size;
            }

            // The permutation runs only when the 104-byte block is complete.
            if (process_size == Block_Size) {
                keccakf(state);
                end_offset = 0;
            } else {
                end_offset = process_size;
            }
        }
    }
}
