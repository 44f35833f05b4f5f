package com.lordara.pkcs.pkcs8;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;

import java.math.BigInteger;

/**
 * PKCS#8 PrivateKeyInfo: SEQUENCE { version INTEGER (0), privateKeyAlgorithm AlgorithmIdentifier,
 * privateKey OCTET STRING, attributes [0] IMPLICIT SET OF Attribute OPTIONAL }. Attributes are
 * kept as their raw encoding.
 */
public class PrivateKeyInfo {
	private AlgorithmID privateKeyAlgorithm = new AlgorithmID();
	private byte[] privateKey;
	private byte[] attributes;

	public PrivateKeyInfo() {
	}

	public PrivateKeyInfo(byte[] encoded) throws ASN1Exception {
		if (encoded == null) {
			throw new ASN1Exception("no PrivateKeyInfo");
		}
		DERDecoder dec = new DERDecoder(encoded);
		int seq = dec.decodeSequence();
		BigInteger version = dec.decodeInteger();
		if (version.signum() != 0) {
			throw new ASN1Exception("unknown PrivateKeyInfo version " + version);
		}
		privateKeyAlgorithm = new AlgorithmID();
		privateKeyAlgorithm.decode(dec);
		privateKey = dec.decodeOctetString();
		if (!dec.endOf(seq)) {
			attributes = dec.decodeAnyAsByteArray();
			dec.endOf(seq);
		}
	}

	/** OID of the private key algorithm. */
	public String getAlgorithm() {
		return privateKeyAlgorithm.getAlg();
	}

	/** DER parameters of the private key algorithm, or null when absent or NULL. */
	public byte[] getParameters() {
		return privateKeyAlgorithm.getParameter();
	}

	public AlgorithmID getPrivateKeyAlgorithm() {
		return privateKeyAlgorithm;
	}

	public void setPrivateKeyAlgorithm(AlgorithmID algorithmID) {
		this.privateKeyAlgorithm = algorithmID;
	}

	/** The privateKey octets (for RSA, a PKCS#1 RSAPrivateKey). */
	public byte[] getPrivateKey() {
		return privateKey == null ? null : privateKey.clone();
	}

	public void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey == null ? null : privateKey.clone();
	}

	public byte[] getEncoded() throws ASN1Exception {
		if (privateKey == null) {
			throw new ASN1Exception("PrivateKeyInfo has no private key");
		}
		DEREncoder enc = new DEREncoder();
		int seq = enc.encodeSequence();
		enc.encodeInteger(BigInteger.ZERO);
		privateKeyAlgorithm.encode(enc);
		enc.encodeOctetString(privateKey);
		if (attributes != null) {
			enc.encodeAny(attributes);
		}
		enc.endOf(seq);
		return enc.toByteArray();
	}
}
