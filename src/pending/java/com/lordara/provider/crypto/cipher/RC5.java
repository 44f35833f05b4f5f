/*
 * Implements the RC5 block cipher over BlockCipher. The engineInit overloads read word size,
 * rounds and IV from an RC5ParameterSpec, which fix wordBytes, the block size of two words, the P
 * and Q constants and the mask fMask. setKey then expands the key into the subkey table S that
 * encryptBlock and decryptBlock share. Every word result is ANDed with fMask so long arithmetic
 * wraps at the chosen word size.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.spec.RC5ParameterSpec;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class RC5 extends BlockCipher {

    /* Magic numbers for the RC5 key schedule. */
    final long P16 = 47073L; // 0x0B7E1
    final long Q16 = 40503L; // 0x09E37

    final long P32 = 3084996963L; // 0x0b7e15163L
    final long Q32 = 2654435769L; // 0x09e3779b9L

    final long P64 = -5196783011329398165L; // 0x0b7e151628aed2a6bL
    final long Q64 = -7046029254386353131L; // 0x09e3779b97f4a7c15L

    /**
     * Masks keeping the low 16, 32 or 64 bits; F64 is -1 with every bit set, so for 64-bit words
     * masking changes nothing and long overflow gives the wraparound.
     */
    final long F16 = 65535L; //0x00000FFFF
    final long F32 = 4294967295L; //0xFFFFFFFF;
    final long F64 = -1; //0xFFFFFFFFFFFFFFFF;

    // RC5-32/12 (version 0x10) until an RC5ParameterSpec says otherwise
    protected int version = 0x10;
    protected long P = P32;
    protected long Q = Q32;
    protected long fMask = F32;
    protected short round = 12;
    protected short wordSize = 32;
    protected short wordBytes = 4;
    protected byte[] ivec = null; // initial vector.
    /**
     * Subkey table of 2 * (round + 1) words from setKey; S[0] and S[1] are added before the
     * rounds, and round i uses S[2i] and S[2i+1].
     */
    protected long[] S;

    public RC5() {
        super();
        setBlockSize(8);
    }

    /**
     * Reads wordBytes bytes of source at offset as a little-endian word.
     */
    long bytes2long(byte[] source, int offset) {
        // b[offset] and b[offset+1] are taken little endian way.
        long temp = 0;
        int i;

        // Example with wordBytes 4: bytes 01 02 03 04 give 0x04030201.
        for (i = 0; i < wordBytes; i++) {
            temp += ((long) source[i + offset] & 0xFF) << (8 * i);
        }
        return temp; // note the (8 - wordBytes) most significant bytes are 0
    }

    @Override
    protected int decryptBlock(byte[] ct, int inOffset, int unused, byte[] pt,
            int outOffset) {

        long a = bytes2long(ct, inOffset);
        long b = bytes2long(ct, inOffset + wordBytes);
        long temp; // for containing intermediate value of encryption

        // Runs the encryption rounds backwards: subtract the subkey, rotate right by the other
        // word's low bits, then XOR the other word out, first for b and then for a.
        for (int i = round; i >= 1; i--) {
            b = (b - S[2 * i + 1]) & fMask;

            temp = b & fMask;
            // Since - binds tighter than &, wordSize - 1 & a is (wordSize - 1) & a; the right
            // rotation by r is built from a left shift by wordSize - r, and for r = 0 with 16- or
            // 32-bit words the bits pushed above the word are removed by the mask.
            b = (temp << (wordSize - (a & (wordSize - 1))) | (temp >>> (wordSize - 1 & a)));
            b = b ^ a;

            temp = (a & fMask) - S[2 * i];
            a = temp & fMask;
            temp = temp << (wordSize - (b & (wordSize - 1)));
            temp = temp | (a >>> (wordSize - 1 & b));
            a = (temp ^ b) & fMask;

            b = b & fMask;
        }

        b = (b - S[1]) & fMask;
        a = (a - S[0]) & fMask;
        long2bytes(a & fMask, pt, outOffset);
        long2bytes(b & fMask, pt, outOffset + wordBytes);
        return 2 * wordBytes;
    }

    @Override
    protected int encryptBlock(byte[] pt, int inOffset, int unused, byte[] ct,
            int outOffset) {

        long a = bytes2long(pt, inOffset);
        long b = bytes2long(pt, inOffset + wordBytes);
        long temp; // for containing intermediate value of encryption

        // Rotation amounts are masked with wordSize - 1, which keeps them below wordSize because
        // 16, 32 and 64 are powers of two.
        a = ((a + S[0]) & fMask);
        b = ((b + S[1]) & fMask);

        for (int i = 1; i <= round; i++) {
            temp = a ^ b;
            // Bits shifted past the word are dropped by the & fMask after the subkey is added.
            temp = (temp << (b & (wordSize - 1))) | (temp >>> (wordSize - (b & (wordSize - 1))));
            a = (temp + S[2 * i]) & fMask;

            temp = b ^ a;
            temp = (temp << (a & (wordSize - 1))) | (temp >>> (wordSize - (a & (wordSize - 1))));
            b = (temp + S[2 * i + 1]) & fMask;
        }
        long2bytes(a, ct, outOffset);
        long2bytes(b, ct, outOffset + wordBytes);
        return 2 * wordBytes;
    }

    @Override
    protected byte[] engineGetIV() {
        // should return the cloned iv values, not reference itself.
        return (ivec == null) ? null : (byte[]) ivec.clone();
    }

    @Override
    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        // A null spec is passed and any InvalidAlgorithmParameterException is ignored, so only key
        // errors reach the caller; ivec is then filled from random.
        try {
            super.engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
        } catch (InvalidAlgorithmParameterException ex) {
            // do nothing
        }

        // set the ivec field
        ivec = new byte[engineGetBlockSize()];
        random.nextBytes(ivec);
    }

// this also initializes the initial vector parameter.
    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException {
        if (!(params instanceof RC5ParameterSpec)) {
            throw new InvalidAlgorithmParameterException(
                    "RC5ParameterSpec only");
        }

        RC5ParameterSpec rspec = (RC5ParameterSpec) params;
        round = (short) rspec.getRounds();
        version = rspec.getVersion();
        if (version != 0x10) {
            throw new InvalidAlgorithmParameterException(
                    "RC5 version 0x10 only, not " + version);
        }

        // Example: wordSize 64 gives wordBytes 8, a 16-byte block and the 64-bit constants.
        wordSize = (short) rspec.getWordSize();
        wordBytes = (short) (wordSize / 8);
        setBlockSize(2 * wordBytes);

        // setKey reads wordBytes, round, P, Q and fMask, so all are assigned before the key is
        // passed to the superclass.
        if (wordSize <= 16) {
            P = P16;
            Q = Q16;
            fMask = F16;
        } else if (wordSize <= 32) {
            P = P32;
            Q = Q32;
            fMask = F32;
        } else {
            P = P64;
            Q = Q64;
            fMask = F64;
        }

        // set the initial vector value if any one is specified
        if (rspec.getIV() != null) {
            ivec = (byte[]) (rspec.getIV()).clone();
        } else {
            ivec = null;
        }

        // hand the key over to the super class's initialization
        super.engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
    }

    @Override
    protected void engineInit(int opmode, Key key, AlgorithmParameters params,
            SecureRandom random) throws InvalidAlgorithmParameterException,
            InvalidKeyException {
        AlgorithmParameterSpec spec = null;
        try {
            if (params != null) {
                // A null params leaves spec null, which the spec overload rejects as not an
                // RC5ParameterSpec.
                spec = params.getParameterSpec(RC5ParameterSpec.class);
            }
        } catch (Exception ex) {
            throw new InvalidAlgorithmParameterException(
                    "Couldn't get RC5ParameterSpec: " + ex);
        }

        engineInit(opmode, key, spec, random);
    }

    void long2bytes(long source, byte[] dest, int offset) {
        // b[offset] and b[offset+1] are listed little endian way.
        long temp = source;

        for (int i = 0; i < wordBytes; i++) {
            dest[i + offset] = (byte) ((temp >>> (8 * i)) & 0xFF);
        }
    }

    @Override
    protected void setKey(Key key) {
        byte[] k = key.getEncoded();
        short c = (short) k.length;
        int l = 0; // index of k[]

        // Key words, rounded up, at least 1: a 10-byte key with wordBytes 4 gives (10 + 3) / 4 =
        // 3, and an empty key gives one zero word.
        c = (c != 0) ? ((short) ((c + wordBytes - 1) / wordBytes)) : (short) 1;
        long[] Lin = new long[c];
        Lin[0] = 0L;
        short t = (short) ((round + 1) * 2);

        // key bytes padded with zeros up to whole words
        byte[] padded = new byte[c * wordBytes];
        // Zero padding lets bytes2long read whole words; the 10-byte key becomes 12 bytes read at
        // offsets 0, 4 and 8.
        System.arraycopy(k, 0, padded, 0, k.length);

        /* Initialize words L[i] to zero  and  convert user key to words */
        for (l = 0; l < k.length; l += wordBytes) {
            Lin[l / wordBytes] = bytes2long(padded, l);
        }
        S = new long[t];
        S[0] = P;
        for (int i = 1; i < t; i++) {
            S[i] = (S[i - 1] + Q) & fMask;
        }

        // Three passes over the longer of S and Lin: with 12 rounds t is 26, so the example runs 3
        // * 26 = 78 steps.
        int count = 3 * ((t >= c) ? t : c);
        long A = 0, B = 0, temp = 0;
        short i = 0, j = 0;

        for (int k1 = 0; k1 < count; k1++, i = (short) (i % t), j = (short) (j % c)) {
            A = (S[i] + A + B) & fMask;
            temp = A & fMask;

            // Rotate left by 3, since (wordSize - 1) & 3 is 3 for word sizes 16, 32 and 64.
            A = ((temp << 3) | (temp >>> (wordSize - (wordSize - 1 & 3)))) & fMask;
            S[i] = A;

            i++;

            // The rotation uses the new A with the old B, so it is taken before B is overwritten.
            temp = (A + B) & (wordSize - 1); // to let it cyclic
            B = (Lin[j] + A + B) & fMask;
            B = ((B << temp) | (B >>> (wordSize - temp))) & fMask;
            Lin[j] = B;

            j++;
        }
    }

}
