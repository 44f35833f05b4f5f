package com.lordara.asn1;

import com.lordara.asn1.util.ASN1ByteArrayOutputStream;

/**
 * Distinguished Encoding Rules: every constructed value has a definite length. The encoding is
 * kept in memory; toByteArray returns it.
 */
public class DEREncoder extends BEREncoder {
	private static final String RULE_NAME = "DER";

	public DEREncoder() {
		super(new ASN1ByteArrayOutputStream());
	}

	public int encodeConstructedString(int type) throws ASN1Exception {
		return encodeGenericConstructed(type, false);
	}

	public byte[] toByteArray() {
		return encTree.toByteArray();
	}

	public String toString() {
		return RULE_NAME;
	}
}
