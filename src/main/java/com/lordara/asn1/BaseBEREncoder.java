package com.lordara.asn1;

/**
 * What BER and DER share: identifier and length octets and the primitive values. Subclasses
 * decide where the octets go.
 */
public abstract class BaseBEREncoder extends ASN1Encoder {

	protected abstract void putOctet(int val) throws ASN1Exception;

	protected abstract void putOctets(byte[] b, int start_pos, int length) throws ASN1Exception;

	/**
	 * Returns the identifier octet of tag, with the constructed bit when constructed is set; it is
	 * written out only when write is set.
	 */
	protected int encodeTag(boolean constructed, int tag, boolean write) throws ASN1Exception {
		if ((tag & 0x1F) == 0x1F) {
			throw new ASN1Exception("tag number " + (tag & 0x1F) + " needs more than one octet");
		}
		int id = constructed ? (tag | 0x20) : tag;
		if (write) {
			putOctet(id);
		}
		return id;
	}

	/** Length octets in definite form: short form below 128, long form otherwise. */
	protected void encodeLength(int length) throws ASN1Exception {
		if (length < 0x80) {
			putOctet(length);
			return;
		}
		int n = 0;
		for (int l = length; l != 0; l >>>= 8) {
			n++;
		}
		putOctet(0x80 | n);
		for (int i = n - 1; i >= 0; i--) {
			putOctet((length >>> (8 * i)) & 0xFF);
		}
	}

	/** OCTET STRING (universal 4), primitive. */
	public void encodeOctetString(byte[] value) throws ASN1Exception {
		encodeTag(false, 4, true);
		encodeLength(value.length);
		putOctets(value, 0, value.length);
	}

	/** One primitive TLV. */
	protected void encodePrimitive(int tag, byte[] value) throws ASN1Exception {
		encodeTag(false, tag, true);
		encodeLength(value.length);
		putOctets(value, 0, value.length);
	}

	public void encodeInteger(java.math.BigInteger value) throws ASN1Exception {
		encodePrimitive(2, value.toByteArray());
	}

	public void encodeIA5String(String value) throws ASN1Exception {
		encodePrimitive(22, value.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}

	public void encodePrintableString(String value) throws ASN1Exception {
		encodePrimitive(19, value.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}

	public void encodeT61String(String value) throws ASN1Exception {
		encodePrimitive(20, value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
	}

	public void encodeUTF8String(String value) throws ASN1Exception {
		encodePrimitive(12, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public void encodeBMPString(String value) throws ASN1Exception {
		encodePrimitive(30, value.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
	}

	public void encodeNumericString(String value) throws ASN1Exception {
		encodePrimitive(18, value.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}

	public void encodeVisibleString(String value) throws ASN1Exception {
		encodePrimitive(26, value.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}

	public void encodeObjectIdentifier(ASN1OID value) throws ASN1Exception {
		byte[] content = value.encode();
		if (content == null) {
			throw new ASN1Exception("empty object identifier");
		}
		encodePrimitive(6, content);
	}

	public void encodeNull() throws ASN1Exception {
		encodePrimitive(5, new byte[0]);
	}

	public void encodeAny(byte[] encoded) throws ASN1Exception {
		putOctets(encoded, 0, encoded.length);
	}
}
