/*
 * HMAC engine bound to the SHA3-256 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over SHA3-256. */
public class HMACwithSHA3_256 extends HMAC {
	public HMACwithSHA3_256() {
		super("SHA3-256");
	}
}
