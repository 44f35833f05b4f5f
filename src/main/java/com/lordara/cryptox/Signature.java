/*
 * Adapter over java.security.Signature in which every SPI engine method forwards to a counterpart
 * with a leading underscore, so subclasses implement the underscore versions. Eight of them are
 * abstract and must be supplied. The other five default to the inherited SignatureSpi behaviour.
 */
package com.lordara.cryptox;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.spec.AlgorithmParameterSpec;

public abstract class Signature extends java.security.Signature {

	protected Signature(String algorithm) {
		super(algorithm);
	}

	protected abstract Object _engineGetParameter(String param);
	/**
	 * Like _engineSetParameter(AlgorithmParameterSpec), the inherited default throws
	 * UnsupportedOperationException, so a subclass without parameter support can leave it alone.
	 */
	protected AlgorithmParameters _engineGetParameters(){
		return super.engineGetParameters();
	}
	protected abstract void _engineInitSign(PrivateKey key) throws InvalidKeyException;
	/**
	 * The inherited version stores the random source and calls engineInitSign(key), which lands in
	 * _engineInitSign(key) here, so a subclass normally needs only the one-argument form.
	 */
	protected void _engineInitSign(PrivateKey key, java.security.SecureRandom sr) throws InvalidKeyException{
		super.engineInitSign(key, sr);
	}
	protected abstract void _engineInitVerify(PublicKey key) throws InvalidKeyException;
	protected abstract void _engineSetParameter(String param, Object value);
	protected void _engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException{
		super.engineSetParameter(params);
	}
	protected abstract byte[] _engineSign() throws SignatureException;
	/**
	 * The inherited version calls engineSign(), which reaches _engineSign(). It copies the result
	 * into outbuf at offset and returns its length, failing with SignatureException when len is
	 * too small.
	 */
	protected int _engineSign(byte[] outbuf, int offset, int len) throws SignatureException{
		return super.engineSign(outbuf, offset, len);
	}
	protected abstract void _engineUpdate(byte b) throws SignatureException;
	protected abstract void _engineUpdate(byte[] b, int offset, int len);
	protected abstract boolean _engineVerify(byte[] sigBytes) throws SignatureException;
	/**
	 * The inherited version copies the given slice and passes it to engineVerify(byte[]), reaching
	 * _engineVerify(byte[]).
	 */
	protected boolean _engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException{
		return super.engineVerify(sigBytes, offset, length);
	}

	protected Object engineGetParameter(String param) {
		return _engineGetParameter(param);
	}

	protected AlgorithmParameters engineGetParameters(){
		return _engineGetParameters();
	}

	protected void engineInitSign(PrivateKey key) throws InvalidKeyException{
		_engineInitSign(key);
	}

	protected void engineInitVerify(PublicKey key) throws InvalidKeyException{
		_engineInitVerify(key);
	}

	protected void engineSetParameter(String param, Object value) {
		_engineSetParameter(param, value);
	}

	protected byte[] engineSign() throws SignatureException{
		return _engineSign();
	}

	protected void engineUpdate(byte b) throws SignatureException{
		_engineUpdate(b);
	}

	protected boolean engineVerify(byte[] sigBytes) throws SignatureException{
		return _engineVerify(sigBytes);
	}

	protected void engineInitSign(PrivateKey privateKey, java.security.SecureRandom random) throws InvalidKeyException{
		_engineInitSign(privateKey, random);
	}

	protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException{
		_engineSetParameter(params);
	}

	protected int engineSign(byte[] outbuf, int offset, int len) throws SignatureException{
		return _engineSign(outbuf, offset, len);
	}

	protected void engineUpdate(byte[] b, int offset, int length){
		_engineUpdate(b, offset, length);
	}

	protected boolean engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException{
		return _engineVerify(sigBytes, offset, length);
	}

}
