/*
 * Declares the writing side that ASN1Type.encode implementations call; BaseBEREncoder supplies
 * identifier and length octets and the primitive values, its subclasses decide where the octets
 * go, and getOutputStream returns the stream behind them.
 */
package com.lordara.asn1;

import java.io.OutputStream;

/**
 * Encoder of ASN.1 values. Constructed values are opened by an encode method that returns the
 * nesting depth, and closed by endOf with that depth.
 */
public abstract class ASN1Encoder {

	public abstract int encodeSequence() throws ASN1Exception;

	/**
	 * definiteLength tells the implementation whether the length octets must give the content
	 * length or may use the indefinite form.
	 */
	public abstract int encodeSequence(boolean definiteLength) throws ASN1Exception;

	public abstract int encodeSequenceOf(boolean definiteLength) throws ASN1Exception;

	public abstract int encodeSet(boolean definiteLength) throws ASN1Exception;

	public abstract int encodeSetOf(boolean definiteLength) throws ASN1Exception;

	public abstract int encodeExplicit(int tagNumber, boolean definiteLength) throws ASN1Exception;

	/**
	 * Because each value is closed with the depth its opener returned, inner values must be closed
	 * before the values around them.
	 */
	public abstract void endOf(int num) throws ASN1Exception;

	public abstract void encodeOctetString(byte[] value) throws ASN1Exception;

	public abstract void finish();

	public abstract OutputStream getOutputStream();

	public abstract void encodeInteger(java.math.BigInteger value) throws ASN1Exception;

	/**
	 * Widening through BigInteger.valueOf lets both overloads share one INTEGER encoding; in
	 * BaseBEREncoder, 300 becomes content octets 0x01 0x2C and -1 becomes 0xFF.
	 */
	public void encodeInteger(long value) throws ASN1Exception {
		encodeInteger(java.math.BigInteger.valueOf(value));
	}

	public abstract void encodeIA5String(String value) throws ASN1Exception;

	public abstract void encodePrintableString(String value) throws ASN1Exception;

	public abstract void encodeT61String(String value) throws ASN1Exception;

	public abstract void encodeUTF8String(String value) throws ASN1Exception;

	public abstract void encodeBMPString(String value) throws ASN1Exception;

	public abstract void encodeNumericString(String value) throws ASN1Exception;

	public abstract void encodeVisibleString(String value) throws ASN1Exception;

	public abstract void encodeObjectIdentifier(ASN1OID value) throws ASN1Exception;

	public abstract void encodeNull() throws ASN1Exception;

	/** Writes an already encoded value (whole TLVs) as it is. */
	public abstract void encodeAny(byte[] encoded) throws ASN1Exception;
}
