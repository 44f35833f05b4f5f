package com.lordara.asn1;

/** A BIT STRING value: the content octets and the number of unused bits in the last one. */
public class ASN1BitString {
	private int unusedBits;
	private byte[] value;

	public ASN1BitString(int unusedBits, byte[] value) {
		this.unusedBits = unusedBits;
		this.value = value;
	}

	public int getUnusedBits() {
		return unusedBits;
	}

	public byte[] getValue() {
		return value;
	}
}
