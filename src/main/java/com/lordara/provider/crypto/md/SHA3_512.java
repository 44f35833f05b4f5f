/*
 * Computes SHA3-512 digests with the Keccak sponge. The 200-byte state absorbs input 72 bytes at a
 * time by XOR, with keccakf applied after each full block. end_offset keeps the partial-block
 * position between update calls. The digest call passes the state, end_offset, the 576-bit rate
 * and 0x06 to keccak_squeeze, then resets.
 */
package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

import java.util.Arrays;

public class SHA3_512 extends SHA3 {
    /** The length of digest of this algorithm */
    private static final int DIGEST_LENGTH = 512 / 8;

    /**
     * 1600 - 2*512 = 576 bits, so Block_Size is 72 bytes.
     */
    private static final int Rate = 200 * 8 - 2 * DIGEST_LENGTH * 8;
    private static final int Block_Size = Rate / 8;

    protected int end_offset;

    protected byte[] state;
    protected int count;

    public SHA3_512() {
        super("SHA3-512");

        // The state is allocated before _engineReset so that the zero fill has an array to clear.
        state = new byte[200];
        SelfTest.checkKSXRunnable();
        _engineReset();
    }

    protected byte[] _engineDigest() {
        byte[] digest = new byte[DIGEST_LENGTH];
        int digestLength = _engineGetDigestLength();
        // Squeezing uses end_offset to know how much of the last block holds input, so the reset
        // follows it.
        keccak_squeeze(state, digest, end_offset, digestLength, Rate, 0x06);
        engineReset();
        return digest;
    }

    protected int _engineGetDigestLength() {
        return DIGEST_LENGTH;
    }

    protected void _engineReset() {
        end_offset = 0;
        count = 0;

        // The null check lets a reset run even before the state array exists.
        if (state != null) {
            Arrays.fill(state, (byte) 0x00);
        }
    }

    protected void _engineUpdate(byte b) {
        engineUpdate(new byte[]{b}, 0, 1);
    }

    protected void _engineUpdate(byte[] data, int offset, int length) {
        int start_offset = offset;
        int len = length;
        int i;
        int process_size = 0;

        while (len > 0) {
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
                // Starting from an empty block with len 200, the loop takes 72 and runs keccakf,
                // takes 72 and runs keccakf, then takes 56, leaving end_offset at 56.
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

            if (process_size == Block_Size) {
                keccakf(state);
                end_offset = 0;
            } else {
                end_offset = process_size;
            }
        }
    }
}
