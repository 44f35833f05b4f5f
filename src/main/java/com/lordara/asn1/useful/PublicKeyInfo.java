/*
 * The byte-array constructor fills the three fields by parsing, the setters replace them one by
 * one, and getEncoded rebuilds DER from whatever they hold at the time of the call.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Exception;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import java.io.IOException;

/**
 * X.509 SubjectPublicKeyInfo: algorithm OID, its DER parameters and the public key bits. The DER
 * codec is BouncyCastle's.
 */
public class PublicKeyInfo {
	private String alg;
	private byte[] algParameter;
	private byte[] publicKey;

	public PublicKeyInfo() {
	}

	public PublicKeyInfo(byte[] encoded) throws ASN1Exception {
		try {
			SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(encoded);
			alg = info.getAlgorithm().getAlgorithm().getId();
			ASN1Encodable params = info.getAlgorithm().getParameters();
			// Absent parameters stay null, and getEncoded then builds the AlgorithmIdentifier
			// without parameters instead of with an encoded NULL.
			algParameter = params == null ? null : params.toASN1Primitive().getEncoded("DER");
			// Only the bit string's octets are kept; its unused-bit count is not stored.
			publicKey = info.getPublicKeyData().getBytes();
		} catch (Exception e) {
			// Catching Exception turns any parse failure, including BouncyCastle's runtime
			// exceptions on malformed input, into ASN1Exception.
			throw new ASN1Exception(e, "invalid SubjectPublicKeyInfo: " + e.getMessage());
		}
	}

	public String getAlg() {
		return alg;
	}

	public byte[] getAlgParameter() {
		return algParameter;
	}

	public byte[] getPublicKeyAsByteArray() {
		return publicKey;
	}

	public void setAlgName(String oid) {
		alg = oid;
	}

	public void setAlgParameter(byte[] param) {
		algParameter = param;
	}

	public void setPublicKey(byte[] key) {
		publicKey = key;
	}

	public byte[] getEncoded() throws ASN1Exception {
		try {
			// The stored parameter bytes are parsed back into an ASN.1 object so they are placed
			// in the structure as they are rather than wrapped as an octet string.
			ASN1Encodable params = algParameter == null ? null : ASN1Primitive.fromByteArray(algParameter);
			AlgorithmIdentifier id = new AlgorithmIdentifier(new ASN1ObjectIdentifier(alg), params);
			return new SubjectPublicKeyInfo(id, publicKey).getEncoded("DER");
		} catch (IOException e) {
			throw new ASN1Exception(e, e.getMessage());
		}
	}
}
