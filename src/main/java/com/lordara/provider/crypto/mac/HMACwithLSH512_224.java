/*
 * HMAC engine bound to the LSH512-224 digest by its name.
 */
package com.lordara.provider.crypto.mac;

/** HMAC over LSH512-224. */
public class HMACwithLSH512_224 extends HMAC {
	public HMACwithLSH512_224() {
		super("LSH512-224");
	}
}
