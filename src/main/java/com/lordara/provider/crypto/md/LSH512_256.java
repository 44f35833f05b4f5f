/*
 * LSH-512 variant with a 256-bit output: it passes its name and output length to LSH512 and
 * supplies its initial chaining value through getIVValue.
 */
package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

/** LSH-512-256. IV: the compression of a zero block from CV[0] = 64, CV[1] = 256 (KS X 3262). */
public class LSH512_256 extends LSH512 {
    private static final long[] IV = {0x6dc57c33df989423L, 0xd8ea7f6e8342c199L, 0x76df8356f8603ac4L, 0x40f1b44de838223aL, 0x39ffe7cfc31484cdL, 0x39c4326cc5281548L, 0x8a2ff85a346045d8L, 0xff202aa46dbdd61eL, 0xcf785b3cd5fcdb8bL, 0x1f0323b64a8150bfL, 0xff75d972f29ea355L, 0x2e567f30bf1ca9e1L, 0xb596875bf8ff6dbaL, 0xfcca39b089ef4615L, 0xecff4017d020b4b6L, 0x7e77384c772ed802L};

    public LSH512_256() {
        super("LSH512-256", 256);
        SelfTest.checkKSXRunnable();
    }

    @Override
    protected long[] getIVValue() {
        return IV.clone();
    }
}
