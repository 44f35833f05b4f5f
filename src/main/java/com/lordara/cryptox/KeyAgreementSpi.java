/*
 * Redeclares the javax.crypto.KeyAgreementSpi engine methods as abstract members of this package
 * so that KeyAgreement, in the same package, can call them; the javax versions are protected and
 * otherwise reachable only from subclasses or javax.crypto. Concrete agreement engines implement
 * all six.
 */
package com.lordara.cryptox;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

abstract public class KeyAgreementSpi extends javax.crypto.KeyAgreementSpi
{
    protected abstract Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException;

    protected abstract int engineGenerateSecret(byte[] sharedSecret, int offset) throws ShortBufferException;

    protected abstract javax.crypto.SecretKey engineGenerateSecret(String algorithm) throws InvalidKeyException, NoSuchAlgorithmException;

    protected abstract byte[] engineGenerateSecret();

    protected abstract void engineInit(Key key, java.security.SecureRandom random) throws InvalidKeyException;

    protected abstract void engineInit(Key key, AlgorithmParameterSpec algorithmParameterSpec, java.security.SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException;
}
