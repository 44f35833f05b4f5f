package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

/** LSH-256-224. IV: the compression of a zero block from CV[0] = 32, CV[1] = 224 (KS X 3262). */
public class LSH256_224 extends LSH256 {
    private static final int[] IV = {0x068608d3, 0x62d8f7a7, 0xd76652ab, 0x4c600a43, 0xbdc40aa8, 0x1eca0b68, 0xda1a89be, 0x3147d354, 0x707eb4f9, 0xf65b3862, 0x6b0b2abe, 0x56b8ec0a, 0xcf237286, 0xee0d1727, 0x33636595, 0x8bb8d05f};

    public LSH256_224() {
        super("LSH256-224", 224);
        SelfTest.checkKSXRunnable();
    }

    @Override
    protected int[] getIVValue() {
        return IV.clone();
    }
}
