/*
 * LSH-512 variant with a 384-bit output: it passes its name and output length to LSH512 and
 * supplies its initial chaining value through getIVValue.
 */
package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

/** LSH-512-384. IV: the compression of a zero block from CV[0] = 64, CV[1] = 384 (KS X 3262). */
public class LSH512_384 extends LSH512 {
    private static final long[] IV = {0x53156a66292808f6L, 0xb2c4f362b204c2bcL, 0xb84b7213bfa05c4eL, 0x976ceb7c1b299f73L, 0xdf0cc63c0570ae97L, 0xda4441baa486ce3fL, 0x6559f5d9b5f2acc2L, 0x22dacf19b4b52a16L, 0xbbcdacefde80953aL, 0xc9891a2879725b3eL, 0x7c9fe6330237e440L, 0xa30ba550553f7431L, 0xbb08043fb34e3e30L, 0xa0dec48d54618eadL, 0x150317267464bc57L, 0x32d1501fde63dc93L};

    public LSH512_384() {
        super("LSH512-384", 384);
        SelfTest.checkKSXRunnable();
    }

    @Override
    protected long[] getIVValue() {
        return IV.clone();
    }
}
