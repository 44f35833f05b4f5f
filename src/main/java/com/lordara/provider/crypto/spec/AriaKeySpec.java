/*
 * Keeps an ARIA key of 16, 24 or 32 bytes; null or any other length is refused, and the array is
 * copied on entry and on each read.
 */
package com.lordara.provider.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/** The raw bytes of an ARIA key: 16, 24 or 32 bytes. */
public class AriaKeySpec implements KeySpec {
	private byte[] key;

	public AriaKeySpec(byte[] key) throws InvalidKeyException {
		if (key == null || (key.length != 16 && key.length != 24 && key.length != 32)) {
			throw new InvalidKeyException("Invalid key size. (ARIA key must be 128, 192 or 256 bits)");
		}
		this.key = key.clone();
	}

	public byte[] getKey() {
		return key.clone();
	}
}
