/*
 * LSH-512 variant with a 512-bit output: it passes its name and output length to LSH512 and
 * supplies its initial chaining value through getIVValue.
 */
package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

/** LSH-512-512. IV: the compression of a zero block from CV[0] = 64, CV[1] = 512 (KS X 3262). */
public class LSH512_512 extends LSH512 {
    private static final long[] IV = {0xadd50f3c7f07094eL, 0xe3f3cee8f9418a4fL, 0xb527ecde5b3d0ae9L, 0x2ef6dec68076f501L, 0x8cb994cae5aca216L, 0xfbb9eae4bba48cc7L, 0x650a526174725feaL, 0x1f9a61a73f8d8085L, 0xb6607378173b539bL, 0x1bc99853b0c0b9edL, 0xdf727fc19b182d47L, 0xdbef360cf893a457L, 0x4981f5e570147e80L, 0xd00c4490ca7d3e30L, 0x5d73940c0e4ae1ecL, 0x894085e2edb2d819L};

    public LSH512_512() {
        super("LSH512-512", 512);
        SelfTest.checkKSXRunnable();
    }

    @Override
    protected long[] getIVValue() {
        return IV.clone();
    }
}
