/*
 * Adapts javax.crypto.KeyGeneratorSpi by routing each engine call to an abstract underscore
 * method, with one extra step in the three init overloads: a non-null SecureRandom is first handed
 * to LordaraProvider.checkKSXRandom. A null random skips that step and reaches the subclass as
 * null, so implementations must handle it.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.spec.AlgorithmParameterSpec;

abstract public class KeyGeneratorSpi extends javax.crypto.KeyGeneratorSpi
{
    abstract protected javax.crypto.SecretKey _engineGenerateKey();

    abstract protected void _engineInit(java.security.SecureRandom random);

    abstract protected void _engineInit(int keysize, java.security.SecureRandom random);

    abstract protected void _engineInit(AlgorithmParameterSpec params, java.security.SecureRandom random)
            throws InvalidAlgorithmParameterException;

    protected javax.crypto.SecretKey engineGenerateKey()
    {
        return _engineGenerateKey();
    }

    protected void engineInit(java.security.SecureRandom random)
    {
        // Any exception from checkKSXRandom propagates from here, so _engineInit is not called for
        // that random.
        if (random != null) {
            LordaraProvider.checkKSXRandom(random);
        }
        _engineInit(random);
    }

    protected void engineInit(AlgorithmParameterSpec params, java.security.SecureRandom random)
            throws InvalidAlgorithmParameterException
    {
        if (random != null) {
            LordaraProvider.checkKSXRandom(random);
        }
        _engineInit(params, random);
    }

    protected void engineInit(int keysize, java.security.SecureRandom random)
    {
        if (random != null) {
            LordaraProvider.checkKSXRandom(random);
        }
        _engineInit(keysize, random);
    }


}
