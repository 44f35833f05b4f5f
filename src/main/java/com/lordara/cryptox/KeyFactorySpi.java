/*
 * Adapts java.security.KeyFactorySpi so that each of its four engine calls forwards unchanged to
 * an underscore-prefixed abstract method supplied by a concrete key factory. Arguments, results
 * and exceptions pass through with no checks added at this layer.
 */
package com.lordara.cryptox;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

abstract public class KeyFactorySpi extends java.security.KeyFactorySpi
{
    protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException
    {
        return _engineGeneratePrivate(keySpec);
    }
    abstract protected PrivateKey _engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException;
    protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException
    {
        return _engineGeneratePublic(keySpec);
    }
    abstract protected PublicKey _engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException;
    /**
     * clazz is passed raw, so any check that the key can be expressed as the requested spec type
     * is left to _engineGetKeySpec.
     */
    protected KeySpec engineGetKeySpec(Key key, Class clazz) throws InvalidKeySpecException
    {
        return _engineGetKeySpec(key, clazz);
    }
    abstract protected KeySpec _engineGetKeySpec(Key key, Class clazz) throws InvalidKeySpecException;
    protected Key engineTranslateKey(Key key) throws InvalidKeyException
    {
        return _engineTranslateKey(key);
    }
    abstract protected Key _engineTranslateKey(Key key) throws InvalidKeyException;
}
