/*
 * Checked exception for ASN.1 failures; the (cause, message) constructor hands them to Exception
 * in (message, cause) order.
 */
package com.lordara.asn1;

/** Error while encoding or decoding ASN.1 values. */
public class ASN1Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public ASN1Exception() {
		super();
	}

	public ASN1Exception(String message) {
		super(message);
	}

	public ASN1Exception(Throwable cause) {
		super(cause);
	}

	public ASN1Exception(Throwable cause, String message) {
		super(message, cause);
	}
}
