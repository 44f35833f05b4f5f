/*
 * LSH-512 variant with a 224-bit output: it passes its name and output length to LSH512 and
 * supplies its initial chaining value through getIVValue.
 */
package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

/** LSH-512-224. IV: the compression of a zero block from CV[0] = 64, CV[1] = 224 (KS X 3262). */
public class LSH512_224 extends LSH512 {
    private static final long[] IV = {0x0c401e9fe8813a55L, 0x4a5f446268fd3d35L, 0xff13e452334f612aL, 0xf8227661037e354aL, 0xa5f223723c9ca29dL, 0x95d965a11aed3979L, 0x01e23835b9ab02ccL, 0x52d49cbad5b30616L, 0x9e5c2027773f4ed3L, 0x66a5c8801925b701L, 0x22bbc85b4c6779d9L, 0xc13171a42c559c23L, 0x31e2b67d25be3813L, 0xd522c4deed8e4d83L, 0xa79f5509b43fbafeL, 0xe00d2cd88b4b6c6aL};

    public LSH512_224() {
        super("LSH512-224", 224);
        SelfTest.checkKSXRunnable();
    }

    @Override
    protected long[] getIVValue() {
        return IV.clone();
    }
}
