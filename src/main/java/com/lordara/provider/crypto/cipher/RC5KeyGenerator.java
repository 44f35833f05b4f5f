/*
 * Produces RC5Key objects of len random bytes, with len set by the init methods and defaulting to
 * 8.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.KeyGeneratorSpi;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

public class RC5KeyGenerator extends KeyGeneratorSpi {

    SecureRandom rand;

    private int len = 8;

    @Override
    protected void _engineInit(SecureRandom random) {
        rand = random;
        len = 8; // default key size is 64 bits
    }

    @Override
    protected void _engineInit(int keysize, SecureRandom
            random) {
        rand = random;
        // Truncates to whole bytes: 100 bits gives 12 bytes, and a keysize below 8 gives an empty
        // key.
        len = keysize / 8;
    }

    @Override
    protected void _engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        // Only null params are accepted, and they select the 8-byte default.
        if (params != null) {
            throw new InvalidAlgorithmParameterException(
                    "No need param");
        }
        rand = random;
        len = 8; // default..
    }

    @Override
    protected SecretKey _engineGenerateKey() {
        // A missing or null random is replaced by a new SecureRandom; len keeps whatever the last
        // init set, or 8.
        if (rand == null) {
            rand = new SecureRandom();
        }

        byte[] encoded = new byte[len];

        rand.nextBytes(encoded);

        return new RC5Key(encoded);
    }
}
