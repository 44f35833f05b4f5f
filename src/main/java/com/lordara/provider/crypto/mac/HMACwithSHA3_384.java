/*
 * HMAC engine bound to the SHA3-384 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over SHA3-384. */
public class HMACwithSHA3_384 extends HMAC {
	public HMACwithSHA3_384() {
		super("SHA3-384");
	}
}
