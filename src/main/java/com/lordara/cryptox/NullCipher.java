/*
 * Provides a Cipher whose engine passes data through unchanged: update and doFinal copy the
 * requested input range to the output, and every init, mode and padding call is accepted and
 * ignored. All instances share one static NullCipherSpi and pass a null provider to the Cipher
 * constructor. The engine reports a block size of 1 and an output size equal to the input length,
 * and has no IV or parameters.
 */
package com.lordara.cryptox;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.Provider;
import java.security.spec.AlgorithmParameterSpec;

public class NullCipher extends Cipher{
    /**
     * Shared by every NullCipher; NullCipherSpi has no fields, so sharing it carries no state
     * between instances.
     */
    private static NullCipherSpi spi = new NullCipherSpi();
    private static Provider provider = null;
    private static String transformation = "";
    public NullCipher() {
        super(spi, provider, transformation);
    }
    private static class NullCipherSpi extends CipherSpi {

        public NullCipherSpi() {
        }

        /**
         * A null input returns null rather than an empty array; otherwise the range is copied
         * exactly as an update would copy it.
         */
        protected byte[] _engineDoFinal(byte[] input, int inpOffset,
                                        int inpLen) {
            if (input != null) {
                return _engineUpdate(input, inpOffset, inpLen);
            } else {
                return null;
            }
        }

        protected int _engineGetBlockSize() {
            return 1;
        }

        protected byte[] _engineGetIV() {
            return null;
        }

        /**
         * One output byte per input byte, matching the copy done by _engineUpdate.
         */
        protected int _engineGetOutputSize(int inpLen) {
            return inpLen;
        }

        protected AlgorithmParameters _engineGetParameters() {
            return null;
        }

        protected void _engineInit(int opmode, Key key,
                                   AlgorithmParameters params, java.security.SecureRandom random){
        }

        protected void _engineInit(int opmode, Key key, java.security.SecureRandom random){
        }

        protected void _engineInit(int opmode, Key key,
                                   AlgorithmParameterSpec params, java.security.SecureRandom random) {
        }

        public void _engineSetMode(String mode) {
        }
        public void _engineSetPadding(String padding) {
        }
        protected byte[] _engineUpdate(byte[] input, int inpOffset,
                                       int inpLen) {
            // Allocates exactly inpLen bytes, so inpLen 0 gives an empty array; the bounds of the
            // range are checked only by System.arraycopy.
            byte[] output = new byte[inpLen];
            System.arraycopy(input, inpOffset, output, 0, inpLen);
            return output;
        }

        protected int _engineDoFinal(byte[] input, int inpOffset,
                                     int inpLen, byte[] output, int outOffset)
                throws ShortBufferException {
            // A null input writes nothing and reports 0 bytes.
            if (input != null) {
                return _engineUpdate(input, inpOffset, inpLen, output, outOffset);
            }
            return 0;
        }


        protected int _engineUpdate(byte[] input, int inpOffset,
                                    int inpLen, byte[] output, int outOffset)
                throws ShortBufferException {
            // Requires inpLen bytes of room after outOffset: with a 16-byte output, offset 10 and
            // inpLen 8, only 6 bytes remain, so it throws before copying.
            if (output.length-outOffset<inpLen)
                throw new ShortBufferException("output buffer too short.");
            System.arraycopy(input, inpOffset, output, outOffset, inpLen);
            return inpLen;
        }
    }
}
