package com.lordara.provider.crypto.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

/** RSA private key (n, d) without CRT values. */
public class RSAPrivateKeyImpl implements RSAPrivateKey {
	private static final long serialVersionUID = 1L;

	private BigInteger modulus;
	private BigInteger privateExponent;

	public RSAPrivateKeyImpl(BigInteger modulus, BigInteger privateExponent) {
		this.modulus = modulus;
		this.privateExponent = privateExponent;
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getPrivateExponent() {
		return privateExponent;
	}

	public String getAlgorithm() {
		return "RSA";
	}

	public String getFormat() {
		return null;
	}

	public byte[] getEncoded() {
		return null;
	}
}
