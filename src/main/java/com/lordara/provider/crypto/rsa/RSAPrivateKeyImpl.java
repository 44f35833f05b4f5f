/*
 * Holds an RSA private key as modulus and private exponent only, and hosts the PKCS#8 helpers both
 * RSA private key classes use. encodePKCS8 writes the nine PKCS#1 integers into a DER SEQUENCE and
 * wraps it in a PrivateKeyInfo; decodePKCS8 checks the algorithm and reads the nine integers back,
 * and algorithmOf recovers the AlgorithmID so a decoded key is encoded again under the same one.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPrivateKey;

/**
 * RSA private key (n, d) without CRT values. Encoded as a PKCS#8 PrivateKeyInfo holding a PKCS#1
 * RSAPrivateKey whose other components are 0.
 */
public class RSAPrivateKeyImpl implements RSAPrivateKey {
	private static final long serialVersionUID = 1L;
	static final String RSA_OID = "1.2.840.113549.1.1.1";
	static final String RSASSA_PSS_OID = "1.2.840.113549.1.1.10";

	private BigInteger modulus;
	private BigInteger privateExponent;
	private AlgorithmID algorithmID;

	public RSAPrivateKeyImpl(BigInteger modulus, BigInteger privateExponent) {
		this(modulus, privateExponent, new AlgorithmID(RSA_OID, null));
	}

	public RSAPrivateKeyImpl(BigInteger modulus, BigInteger privateExponent, AlgorithmID algorithmID) {
		this.modulus = modulus;
		this.privateExponent = privateExponent;
		this.algorithmID = algorithmID;
	}

	/** From a DER PKCS#8 PrivateKeyInfo. */
	public RSAPrivateKeyImpl(byte[] encoded) throws InvalidKeyException {
		BigInteger[] c = decodePKCS8(encoded);
		modulus = c[1];
		// Of the nine components only n at index 1 and d at index 3 are kept; e and the CRT values
		// are read but dropped.
		privateExponent = c[3];
		algorithmID = algorithmOf(encoded);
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
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		BigInteger z = BigInteger.ZERO;
		// The zeros fill the version, e and the five CRT slots so the structure keeps the
		// nine-field layout decodePKCS8 reads.
		return encodePKCS8(algorithmID, new BigInteger[] {z, modulus, z, privateExponent, z, z, z, z, z});
	}

	/** PKCS#8 of PKCS#1 RSAPrivateKey {version, n, e, d, p, q, dp, dq, qinv}; null on failure. */
	static byte[] encodePKCS8(AlgorithmID algorithmID, BigInteger[] components) {
		try {
			DEREncoder enc = new DEREncoder();
			int seq = enc.encodeSequence();
			for (int i = 0; i < components.length; i++) {
				enc.encodeInteger(components[i]);
			}
			enc.endOf(seq);
			PrivateKeyInfo pki = new PrivateKeyInfo();
			pki.setPrivateKeyAlgorithm(algorithmID);
			pki.setPrivateKey(enc.toByteArray());
			return pki.getEncoded();
		} catch (ASN1Exception e) {
			// An ASN1Exception gives null rather than an exception, so getEncoded of both private
			// key classes can return null.
			return null;
		}
	}

	/** The nine PKCS#1 RSAPrivateKey components of an RSA PKCS#8 PrivateKeyInfo. */
	static BigInteger[] decodePKCS8(byte[] encoded) throws InvalidKeyException {
		try {
			PrivateKeyInfo pki = new PrivateKeyInfo(encoded);
			// Both the RSA and the RSASSA-PSS identifiers are accepted, so keys tagged for PSS
			// decode with the same layout.
			if (!RSA_OID.equals(pki.getAlgorithm()) && !RSASSA_PSS_OID.equals(pki.getAlgorithm())) {
				throw new InvalidKeyException("not an RSA private key: " + pki.getAlgorithm());
			}
			DERDecoder dec = new DERDecoder(pki.getPrivateKey());
			int seq = dec.decodeSequence();
			BigInteger[] c = new BigInteger[9];
			// Exactly nine INTEGERs are read in order, index 0 being the version; each caller
			// picks the values it needs by index.
			for (int i = 0; i < c.length; i++) {
				c[i] = dec.decodeInteger();
			}
			dec.endOf(seq);
			return c;
		} catch (ASN1Exception e) {
			throw new InvalidKeyException("invalid RSA private key: " + e.getMessage());
		}
	}

	static AlgorithmID algorithmOf(byte[] encoded) throws InvalidKeyException {
		try {
			return new PrivateKeyInfo(encoded).getPrivateKeyAlgorithm();
		} catch (ASN1Exception e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}
}
