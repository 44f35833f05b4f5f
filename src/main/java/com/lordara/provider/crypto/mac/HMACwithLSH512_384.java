/*
 * HMAC engine bound to the LSH512-384 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over LSH512-384. */
public class HMACwithLSH512_384 extends HMAC {
	public HMACwithLSH512_384() {
		super("LSH512-384");
	}
}
