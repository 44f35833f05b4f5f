package com.lordara.asn1;

/** Identifier octets of ASN.1 tags. */
public final class ASN1Tag {
	/** Class bits of a context-specific tag. */
	public static final int CONTEXT = 0x80;

	private ASN1Tag() {
	}

	/** Identifier of context-specific tag [number] (numbers 0 to 30). */
	public static int makeContextTag(int number) {
		return CONTEXT | number;
	}

	/** Tag number of an identifier octet (its low five bits). */
	public static int getTagNumber(int tag) {
		return tag & 0x1F;
	}
}
