/*
 * HMAC engine bound to the LSH256-224 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over LSH256-224. */
public class HMACwithLSH256_224 extends HMAC {
	public HMACwithLSH256_224() {
		super("LSH256-224");
	}
}
