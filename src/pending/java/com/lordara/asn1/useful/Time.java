package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;

import j$.util.DesugarTimeZone;

import java.util.Calendar;
import java.util.Date;

/**
 * Implements the time type used in X.509 (a choice of UTCTime and
 * GeneralizedTime).
 * 
 * @see  com.lordara.asn1.DEREncoder
 * @see  com.lordara.asn1.DERDecoder
 */
public class Time implements ASN1Type {

	private static final long serialVersionUID = 3553848921544273606L;
	private Date value;
	private boolean forceGeneralizedTime;
	private static Date utcLimit;
	/**
	 * Tag numbers of the two choices, UTCTime (23) and GeneralizedTime (24).
	 */
	private static final int taglist[] = { 23, 24 };

	static {
		// Calendar months start at 0, so 0 is January. Values before this limit are encoded as
		// UTCTime.
		Calendar c = Calendar.getInstance(DesugarTimeZone.getTimeZone("GMT"));
		c.set(2050, 0, 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		utcLimit = c.getTime();
	}

	/** 
	 *
	 * Creates a time holding the current date.<p>
	 */
	public Time() {
		value = new java.util.Date();
	}

	/** 
	 *
	 * Creates a time holding a copy of the given date.<p>
	 */
	public Time(Date value) {
		// Stores a copy, so later changes to the caller's Date do not alter this time. A null date
		// throws NullPointerException.
		this.value = new Date(value.getTime());
	}

	/** 
	 * Decodes an X.509 time into a java.util.Date.
	 *
	 */
	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		int tag;

		tag = decoder.decodeChoice(taglist);
		switch (tag) {
			case 23:
				value = decoder.decodeUTCTime();
				break;
			case 24:
				value =decoder.decodeGeneralizedTime();
				break;
			default:
				throw new ASN1Exception("Unexpected tag: "
						+ ASN1Tag.tagToString(tag));
		}
	}

	/** 
	 * Encodes the java.util.Date into an X.509 time: UTCTime before 2050,
	 * GeneralizedTime afterwards or when forced.
	 *
	 */
	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		// Values at or after the limit, or any value when forced, use GeneralizedTime.
		encoder.encodeChoice(0, taglist);

		if (this.forceGeneralizedTime == true) {
			encoder.encodeGeneralizedTime(value);
		} else if (value.before(utcLimit) == true) {
			encoder.encodeUTCTime(value);
		} else {
			encoder.encodeGeneralizedTime(value);
		}
	}

	/**
	 * get a copy of the java.util.Date value.
	 */
	public Date getTime() {
		return new Date(value.getTime());
	}

	/**
	 * Set Generalized Time Format by force.
	 */
	public void setForceGeneralizedTime(boolean force) {
		forceGeneralizedTime = force;
	}

	/**
	 * Sets the time value.
	 */
	public void setTime(Date value) {
		this.value = new Date(value.getTime());
	}

 	
	/** 
	 * Returns the value of this <code>Object</code>.
	 * 
	 * @return String representation of the date
	 */
	public String toString() {
		return value.toString();
	}
}
