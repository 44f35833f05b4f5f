/*
 * HMAC engine bound to the SHA3-224 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over SHA3-224. */
public class HMACwithSHA3_224 extends HMAC {
	public HMACwithSHA3_224() {
		super("SHA3-224");
	}
}
