package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

/** LSH-256-256. IV: the compression of a zero block from CV[0] = 32, CV[1] = 256 (KS X 3262). */
public class LSH256_256 extends LSH256 {
    private static final int[] IV = {0x46a10f1f, 0xfddce486, 0xb41443a8, 0x198e6b9d, 0x3304388d, 0xb0f5a3c7, 0xb36061c4, 0x7adbd553, 0x105d5378, 0x2f74de54, 0x5c2f2d95, 0xf2553fbe, 0x8051357a, 0x138668c8, 0x47aa4484, 0xe01afb41};

    public LSH256_256() {
        super("LSH256-256", 256);
        SelfTest.checkKSXRunnable();
    }

    @Override
    protected int[] getIVValue() {
        return IV.clone();
    }
}
