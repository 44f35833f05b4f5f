/*
 * Runs the RC4 stream cipher as a provider cipher: the three-argument init takes the key's encoded
 * bytes and schedules the table S, and each update XORs input with keystream bytes from
 * nextPseudoRandom. S, i and j persist across calls, so the keystream continues from one call to
 * the next. Encrypting and decrypting are the same XOR, so the mode argument is not read.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.NoSuchPaddingException;

import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class RC4 extends CipherSpi {

    /**
     * Together with i and j, this permutation of 0..255 is the whole keystream state.
     */
    private int S[] = new int[256];
    private int i;
    private int j;
    private byte key[];
    private static final int CODESPACE = 256;
    private int swapTemp;

    /**
     * Key schedule: j accumulates S[i] plus the key byte at i modulo the key length, so a 5-byte
     * key gives s[7] = key[2]; an empty key makes that modulo throw ArithmeticException.
     */
    private void initializeS() {  // 초기화 동작
        int temp;
        int s[] = new int[256];  // 키 데이터의 반복에 사용됨

        // S[]를 0..255로, s[]를 키 데이터로 채움
        for (i = 0; i < 256; i++) {
            S[i] = i;
            s[i] = (int) (key[i % key.length] & 0xff);
        }

        for (j = 0, i = 0; i < 256; i++) {
            // Swap
            j = (j + S[i] + s[i]) % 256;
            swapTemp = S[i];

            temp = S[i];
            S[i] = S[j];
            S[j] = temp;
        }
        // i and j restart at 0 because nextPseudoRandom increments i first, so the first output
        // uses S[1].
        i = j = swapTemp = 0;
    }

    private byte nextPseudoRandom() {
        int temp;
        i = (i + 1) % 256;
        // Swap
        j = (j + S[i]) % 256;
        swapTemp = S[i];

        temp = S[i];
        S[i] = S[j];
        S[j] = temp;

        // S entries are at most 255, so each sum stays below 512 and % 256 yields a valid index.
        temp = (S[i] + S[j]) % 256;
        return (byte) (S[temp]);

    }

    @Override
    protected byte[] _engineGetIV() {
        return null;
    }

    /**
     * One output byte per input byte, as the block size of 1 implies.
     */
    @Override
    protected int _engineGetOutputSize(int inputLen) {
        return inputLen;
    }

    @Override
    protected AlgorithmParameters _engineGetParameters() {
        return null;
    }

    @Override
    protected void _engineInit(int mode, Key key, SecureRandom random) {

        this.key = key.getEncoded();
        initializeS();
    }

    @Override
    protected void _engineInit(int mode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException {
        engineInit(mode, key, random);
    }

    @Override
    protected void _engineInit(int mode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException {
        engineInit(mode, key, random);
    }

    @Override
    protected void _engineSetMode(String mode) throws NoSuchAlgorithmException {
        throw new NoSuchAlgorithmException("No mode nedded for RC4");
    }

    @Override
    protected void _engineSetPadding(String padding) throws NoSuchPaddingException {
        throw new NoSuchPaddingException("No padding nedded for RC4");
    }

    /**
     * output needs room for inLen bytes from outOffset; each input byte consumes one keystream
     * byte.
     */
    @Override
    protected int _engineUpdate(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) {
        for (int i2 = inOffset; i2 < inOffset + inLen; i2++) {
            output[outOffset] = (byte) (nextPseudoRandom() ^ input[i2]);
            outOffset++;
        }
        return inLen;
    }

    @Override
    protected byte[] _engineUpdate(byte[] input, int inOffset, int inLen) {
        byte[] output = new byte[inLen];
        for (int i = 0; i < inLen; ++i) {
            output[i] = (byte) (nextPseudoRandom() ^ input[i + inOffset]);
        }
        return output;
    }

    @Override
    protected int _engineDoFinal(byte[] input, int inOffset, int inLen, byte[] output, int outOffset) {
        return _engineUpdate(input, inOffset, inLen, output, outOffset);
    }

    @Override
    protected byte[] _engineDoFinal(byte[] input, int inOffset, int inLen) {
        return engineUpdate(input, inOffset, inLen);
    }

    @Override
    protected int _engineGetBlockSize() {
        return 1;
    }

}
