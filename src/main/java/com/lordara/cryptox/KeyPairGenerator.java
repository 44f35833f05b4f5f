/*
 * Extends java.security.KeyPairGenerator with an underscore-method layer: generateKeyPair, zeroize
 * and the initialize overloads forward to methods that concrete generators supply. Two initialize
 * overloads build their own random source, a hash DRBG requested by name from LordaraProvider. On
 * lookup failure they print the stack trace and pass null on, so _initialize(int, SecureRandom)
 * must accept a null random. The parameter-spec path goes through
 * _initialize(AlgorithmParameterSpec, SecureRandom), which is not abstract and can be overridden.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.AlgorithmParameterSpec;

abstract public class KeyPairGenerator extends java.security.KeyPairGenerator implements Zeroizable
{
    protected KeyPairGenerator(String algorithm) {
        super(algorithm);
    }

    /**
     * By default defers to the superclass
     * java.security.KeyPairGenerator.initialize(AlgorithmParameterSpec, SecureRandom); generators
     * that accept parameter specs override this method.
     */
    protected void _initialize(AlgorithmParameterSpec params, java.security.SecureRandom random) throws InvalidAlgorithmParameterException {
        super.initialize(params, random);
    }

    public KeyPair generateKeyPair()
    {
        return _generateKeyPair();
    }

    /**
     * Uses LordaraProvider's "HASHDRBGSHA256" SecureRandom. If the lookup fails, the trace is
     * printed and _initialize receives null instead of an exception.
     */
    public void initialize(int keysize)
    {
        SecureRandom random = null;
        try {
            random = SecureRandom.getInstance("HASHDRBGSHA256", LordaraProvider.NAME);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        _initialize(keysize, random);
    }

    /**
     * Zeroizable entry point; what gets cleared is decided by engineZeroize.
     */
    public void zeroize()
    {
        engineZeroize();
    }

    abstract protected KeyPair _generateKeyPair();

    abstract protected void _initialize(int keysize, java.security.SecureRandom random);

    abstract protected void engineZeroize();


    public void initialize(int keysize, java.security.SecureRandom random) {
        _initialize(keysize, random);
    }

    /**
     * The requested name is "HASHDRBG" followed by type, so type "SHA256" asks for the same source
     * as initialize(int). A type with no matching algorithm prints the trace and leaves random
     * null for _initialize.
     */
    public void initialize(int keysize, String type) {
        SecureRandom random = null;
        try {
            random = SecureRandom.getInstance("HASHDRBG" + type, LordaraProvider.NAME);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
        _initialize(keysize, random);
    }

    public void initialize(AlgorithmParameterSpec params, java.security.SecureRandom random)
            throws InvalidAlgorithmParameterException {
        _initialize(params, random);
    }


}
