/*
 * Holds an RSA private key with all eight PKCS#1 values besides the version, and turns it to and
 * from PKCS#8 DER through the static helpers of RSAPrivateKeyImpl. A key is built either from the
 * values, tagged with the given or a default AlgorithmID, or from an encoding whose AlgorithmID is
 * kept so getEncoded writes it back unchanged.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.useful.AlgorithmID;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * RSA private key with its CRT values. Encoded as a PKCS#8 PrivateKeyInfo holding a PKCS#1
 * RSAPrivateKey.
 */
public class RSAPrivateCrtKeyImpl implements RSAPrivateCrtKey {
	private static final long serialVersionUID = 1L;

	private BigInteger modulus;
	private BigInteger publicExponent;
	private BigInteger privateExponent;
	private BigInteger primeP;
	private BigInteger primeQ;
	private BigInteger primeExponentP;
	private BigInteger primeExponentQ;
	private BigInteger crtCoefficient;
	private AlgorithmID algorithmID;

	public RSAPrivateCrtKeyImpl(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
			BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ,
			BigInteger crtCoefficient) {
		// Without an AlgorithmID the key is tagged with RSA_OID and null parameters.
		this(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ,
				crtCoefficient, new AlgorithmID(RSAPrivateKeyImpl.RSA_OID, null));
	}

	public RSAPrivateCrtKeyImpl(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
			BigInteger primeP, BigInteger primeQ, BigInteger primeExponentP, BigInteger primeExponentQ,
			BigInteger crtCoefficient, AlgorithmID algorithmID) {
		this.modulus = modulus;
		this.publicExponent = publicExponent;
		this.privateExponent = privateExponent;
		this.primeP = primeP;
		this.primeQ = primeQ;
		this.primeExponentP = primeExponentP;
		this.primeExponentQ = primeExponentQ;
		this.crtCoefficient = crtCoefficient;
		this.algorithmID = algorithmID;
	}

	/** From a DER PKCS#8 PrivateKeyInfo; a key without CRT values is refused. */
	public RSAPrivateCrtKeyImpl(byte[] encoded) throws InvalidKeyException {
		BigInteger[] c = RSAPrivateKeyImpl.decodePKCS8(encoded);
		// Indexes 2 to 8 are e, d, p, q, dp, dq and qinv, and a zero in any of them is refused; an
		// encoding made by RSAPrivateKeyImpl.getEncoded, whose e is 0, fails here at index 2.
		// Index 0 is the version and is not kept.
		for (int i = 2; i < c.length; i++) {
			if (c[i].signum() == 0) {
				throw new InvalidKeyException("RSA private key has no CRT values");
			}
		}
		modulus = c[1];
		publicExponent = c[2];
		privateExponent = c[3];
		primeP = c[4];
		primeQ = c[5];
		primeExponentP = c[6];
		primeExponentQ = c[7];
		crtCoefficient = c[8];
		// The encoding is parsed a second time to recover its AlgorithmID, for example the
		// RSASSA-PSS one that decodePKCS8 also accepts.
		algorithmID = RSAPrivateKeyImpl.algorithmOf(encoded);
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	public BigInteger getPrivateExponent() {
		return privateExponent;
	}

	public BigInteger getPrimeP() {
		return primeP;
	}

	public BigInteger getPrimeQ() {
		return primeQ;
	}

	public BigInteger getPrimeExponentP() {
		return primeExponentP;
	}

	public BigInteger getPrimeExponentQ() {
		return primeExponentQ;
	}

	public BigInteger getCrtCoefficient() {
		return crtCoefficient;
	}

	public String getAlgorithm() {
		return "RSA";
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		// Version 0 leads the nine INTEGERs in PKCS#1 order; like encodePKCS8, this returns null
		// if encoding fails.
		return RSAPrivateKeyImpl.encodePKCS8(algorithmID, new BigInteger[] {BigInteger.ZERO, modulus,
				publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient});
	}
}
