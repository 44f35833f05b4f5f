/*
 * HMAC engine bound to the SHA3-512 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over SHA3-512. */
public class HMACwithSHA3_512 extends HMAC {
	public HMACwithSHA3_512() {
		super("SHA3-512");
	}
}
