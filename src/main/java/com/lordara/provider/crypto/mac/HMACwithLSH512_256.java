/*
 * HMAC engine bound to the LSH512-256 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over LSH512-256. */
public class HMACwithLSH512_256 extends HMAC {
	public HMACwithLSH512_256() {
		super("LSH512-256");
	}
}
