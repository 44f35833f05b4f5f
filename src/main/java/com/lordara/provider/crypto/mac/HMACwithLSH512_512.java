/*
 * HMAC engine bound to the LSH512-512 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over LSH512-512. */
public class HMACwithLSH512_512 extends HMAC {
	public HMACwithLSH512_512() {
		super("LSH512-512");
	}
}
