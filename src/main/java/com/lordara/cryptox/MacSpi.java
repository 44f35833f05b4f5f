/*
 * Makes the javax.crypto.MacSpi engine methods callable from Mac in this package by overriding
 * each one with a forwarder to an abstract underscore method that concrete MAC engines implement.
 * It also implements Cloneable so Mac.clone can duplicate a running SPI.
 */
package com.lordara.cryptox;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

abstract public class MacSpi extends javax.crypto.MacSpi implements Cloneable
{


    /**
     * Object.clone copies fields shallowly, so a subclass whose running state lives in arrays or
     * other mutable objects shares them with the copy unless it overrides clone to copy them.
     */
    public Object clone() throws CloneNotSupportedException {
       return  super.clone();
    }

    protected byte[] engineDoFinal()
    {
        return _engineDoFinal();
    }

    protected int engineGetMacLength()
    {
        return _engineGetMacLength();
    }

    /**
     * Mac.init(Key) reaches here with a null spec, so _engineInit must either accept null or throw
     * InvalidAlgorithmParameterException.
     */
    protected void engineInit(Key key, AlgorithmParameterSpec algorithmParameterSpec) throws InvalidAlgorithmParameterException, InvalidKeyException {
        _engineInit(key, algorithmParameterSpec);
    }

    protected void engineReset()
    {
        _engineReset();
    }

    protected void engineUpdate(byte input)
    {
        _engineUpdate(input);
    }

    abstract protected byte[] _engineDoFinal();

    abstract protected int _engineGetMacLength();

    abstract protected void _engineInit(Key key, AlgorithmParameterSpec algorithmParameterSpec)
            throws InvalidAlgorithmParameterException, InvalidKeyException;

    abstract protected void _engineReset();

    abstract protected void _engineUpdate(byte input);

    protected void engineUpdate(byte[] input, int offset, int length)
    {
        _engineUpdate(input, offset, length);
    }

    abstract protected void _engineUpdate(byte[] input, int offset, int length);
}
