/*
 * Produces RC4Key objects filled with strength random bytes, where strength is set by the init
 * methods and defaults to 16.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.KeyGeneratorSpi;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;

public class RC4KeyGenerator extends KeyGeneratorSpi {

    SecureRandom rand;
    int strength;

    @Override
    protected void _engineInit(AlgorithmParameterSpec params,
            SecureRandom random) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("Does NOT Support AlgotithmParameterSpec");
    }

    @Override
    protected void _engineInit(SecureRandom random) {
        rand = random;
        strength = 16; // default: 128 bits
    }

    @Override
    protected SecretKey _engineGenerateKey() {
        // Without a prior init, or after an init with a null random, a new SecureRandom is created
        // and strength is reset to 16, replacing any size set by the keysize init.
        if (rand == null) {
            rand = new SecureRandom();
            strength = 16; // default strength: 128 bit
        }

        byte[] keyb = new byte[strength];
        rand.nextBytes(keyb);
        return new RC4Key(keyb);
    }

    @Override
    protected void _engineInit(int keysize, SecureRandom random) {
        rand = random;
        // Bits round up to whole bytes: 40 gives (40 + 7) / 8 = 5 bytes, 41 gives 6.
        strength = (keysize + 7) / 8;
    }

}
