/*
 * Splits java.security.MessageDigest engine calls into underscore methods: the digest, reset and
 * update forwards reach abstract methods that a concrete digest implements. The buffer-digest and
 * digest-length hooks are not abstract and default to the superclass behavior, so a subclass may
 * override them. Under that default, digesting into a buffer computes the full digest through
 * engineDigest() before copying it.
 */
package com.lordara.cryptox;

import java.security.DigestException;

abstract public class MessageDigest extends java.security.MessageDigest
{

    protected MessageDigest(String algorithm) {
        super(algorithm);
    }

    /**
     * The inherited version throws DigestException when len is smaller than the computed digest,
     * so partial digests are not returned.
     */
    protected int _engineDigest(byte []buf, int offset, int len) throws DigestException {

        return super.engineDigest(buf, offset, len);
    }

    protected int _engineGetDigestLength() {

        return super.engineGetDigestLength();
    }

    protected byte[] engineDigest() {

        return _engineDigest();
    }

    abstract protected byte[] _engineDigest();

    protected int engineGetDigestLength() {
        return _engineGetDigestLength();
    }

    abstract protected void _engineReset();

    protected void engineReset() {
        _engineReset();
    }

    abstract protected void _engineUpdate(byte input);
    
    protected void engineUpdate(byte input) {
        _engineUpdate(input);
    }

    protected int engineDigest(byte []buf, int offset, int len) throws DigestException {
        return _engineDigest(buf, offset, len);
    }

    abstract protected void _engineUpdate(byte[] input, int offset, int len);
    protected void engineUpdate(byte[] input, int offset, int len) {
        _engineUpdate(input, offset, len);
    }
}
