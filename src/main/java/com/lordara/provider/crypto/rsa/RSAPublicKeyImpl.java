/*
 * Holds an RSA public key (n, e) and turns it to and from X.509 SubjectPublicKeyInfo DER. Decoding
 * uses the provider's own ASN.1 classes, while getEncoded builds the structure with BouncyCastle
 * from the stored AlgorithmID.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.asn1.useful.PublicKeyInfo;

import java.math.BigInteger;
import java.security.InvalidKeyException;

/** RSA public key (n, e); encoded as an X.509 SubjectPublicKeyInfo holding a PKCS#1 RSAPublicKey. */
public class RSAPublicKeyImpl implements java.security.interfaces.RSAPublicKey {
	private static final long serialVersionUID = 1L;
	private static final String RSA_OID = "1.2.840.113549.1.1.1";

	private BigInteger modulus;
	private BigInteger publicExponent;
	/**
	 * Defaults to RSA_OID with null parameters; the constructors that take an AlgorithmID
	 * overwrite it after this initializer has run.
	 */
	private AlgorithmID algorithmID = new AlgorithmID(RSA_OID, null);

	public RSAPublicKeyImpl(BigInteger modulus, BigInteger publicExponent) {
		this.modulus = modulus;
		this.publicExponent = publicExponent;
	}

	public RSAPublicKeyImpl(BigInteger modulus, BigInteger publicExponent, AlgorithmID algorithmID) {
		this(modulus, publicExponent);
		this.algorithmID = algorithmID;
	}

	/** From a DER SubjectPublicKeyInfo, tagged with algorithmID when encoded again. */
	public RSAPublicKeyImpl(byte[] encoded, AlgorithmID algorithmID) throws InvalidKeyException {
		this(encoded);
		this.algorithmID = algorithmID;
	}

	/** From a DER SubjectPublicKeyInfo. */
	public RSAPublicKeyImpl(byte[] encoded) throws InvalidKeyException {
		try {
			// The algorithm identifier inside the input is not read, so a key decoded without an
			// explicit AlgorithmID is encoded again under RSA_OID.
			PublicKeyInfo info = new PublicKeyInfo(encoded);
			// The key bits hold a PKCS#1 RSAPublicKey SEQUENCE of n followed by e.
			DERDecoder dec = new DERDecoder(info.getPublicKeyAsByteArray());
			int seq = dec.decodeSequence();
			modulus = dec.decodeInteger();
			publicExponent = dec.decodeInteger();
			dec.endOf(seq);
		} catch (ASN1Exception e) {
			throw new InvalidKeyException("invalid RSA public key: " + e.getMessage());
		}
	}

	public BigInteger getModulus() {
		return modulus;
	}

	public BigInteger getPublicExponent() {
		return publicExponent;
	}

	public String getAlgorithm() {
		return "RSA";
	}

	public String getFormat() {
		return "X.509";
	}

	public byte[] getEncoded() {
		try {
			// algorithmID is re-parsed from its own DER into a BouncyCastle AlgorithmIdentifier;
			// any exception on the way yields null.
			return new org.bouncycastle.asn1.x509.SubjectPublicKeyInfo(
					org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(algorithmID.getEncoded()),
					new org.bouncycastle.asn1.pkcs.RSAPublicKey(modulus, publicExponent)).getEncoded("DER");
		} catch (Exception e) {
			return null;
		}
	}
}
