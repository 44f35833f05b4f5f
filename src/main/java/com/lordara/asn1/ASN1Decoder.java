/*
 * Declares the operations that ASN1Type.decode implementations read through, one element at a
 * time: the decode methods return the next element as a Java value (INTEGER as BigInteger, int or
 * long; times as Date; strings as String), while peek, skip and the next-prefixed methods inspect
 * or qualify what comes next. All of them can throw ASN1Exception except the three constraint or
 * implicit-tag setters and setInputStream.
 */
package com.lordara.asn1;

import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

/** The decoding operations of an ASN.1 decoder; BERDecoder (and DERDecoder) implement them. */
public abstract class ASN1Decoder {
	public abstract ASN1Any decodeAny() throws ASN1Exception;
	/**
	 * Gives the element as raw bytes, where decodeAny wraps it in an ASN1Any.
	 */
	public abstract byte[] decodeAnyAsByteArray() throws ASN1Exception;
	public abstract String decodeBMPString() throws ASN1Exception;
	public abstract ASN1BitString decodeBitString() throws ASN1Exception;
	public abstract boolean decodeBoolean() throws ASN1Exception;
	public abstract int decodeChoice(int tags[]) throws ASN1Exception;
	public abstract int decodeEnumeration() throws ASN1Exception;
	public abstract int decodeExplicit(int tagNumber) throws ASN1Exception;
	public abstract Date decodeGeneralizedTime() throws ASN1Exception;
	public abstract String decodeIA5String() throws ASN1Exception;
	public abstract BigInteger decodeInteger() throws ASN1Exception;
	public abstract int decodeIntegerAsInt() throws ASN1Exception;
	public abstract long decodeIntegerAsLong() throws ASN1Exception;
	public abstract void decodeNull() throws ASN1Exception;
	public abstract String decodeNumericString() throws ASN1Exception;
	public abstract ASN1OID decodeObjectIdentifier() throws ASN1Exception;
	public abstract byte[] decodeOctetString() throws ASN1Exception;
	public abstract String decodePrintableString() throws ASN1Exception;
	/**
	 * The constructed openers here and decodeExplicit return an int, the same type endOf takes as
	 * its stackPos argument.
	 */
	public abstract int decodeSequence() throws ASN1Exception;
	public abstract int decodeSequenceOf() throws ASN1Exception;
	public abstract int decodeSet() throws ASN1Exception;
	public abstract int decodeSetOf() throws ASN1Exception;
	public abstract String decodeT61String() throws ASN1Exception;
	public abstract Date decodeUTCTime() throws ASN1Exception;
	public abstract String decodeUTF8String() throws ASN1Exception;
	public abstract String decodeUTF8StringBadEncoding(String charset) throws ASN1Exception;
	public abstract String decodeVisibleString() throws ASN1Exception;
	public abstract int getTLVLength() throws ASN1Exception;
	public abstract void nextHasAlphabetConstraint(String alphabet);
	public abstract void nextHasSizeConstraints(long minLength, long maxLength);
	public abstract boolean nextIsDefault(int tag) throws ASN1Exception;
	public abstract void nextIsImplicit(int tag);
	public abstract boolean nextIsOptional(int tag) throws ASN1Exception;
	public abstract boolean nextTagConstructed() throws ASN1Exception;
	public abstract int peekNextTag() throws ASN1Exception;
	public abstract int peekNextValueLength() throws ASN1Exception;
	public abstract InputStream setInputStream(InputStream is);
	public abstract void skipNextTag() throws ASN1Exception;
	/**
	 * Unlike the encoder's void endOf, this one returns a boolean for the given stackPos.
	 */
	public abstract boolean endOf(int stackPos) throws ASN1Exception;
}
