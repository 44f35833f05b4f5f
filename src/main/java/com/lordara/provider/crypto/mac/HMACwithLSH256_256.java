/*
 * HMAC engine bound to the LSH256-256 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over LSH256-256. */
public class HMACwithLSH256_256 extends HMAC {
	public HMACwithLSH256_256() {
		super("LSH256-256");
	}
}
