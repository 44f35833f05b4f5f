package com.lordara.provider.crypto.spec;

import java.security.InvalidKeyException;
import java.security.spec.KeySpec;

/** The raw bytes of an RC5 key (RC5KeyFactory): RC5 takes 0 to 255 bytes. */
public class RC5KeySpec implements KeySpec {
	private byte[] key;

	public RC5KeySpec(byte[] key) throws InvalidKeyException {
		if (key == null || key.length > 255) {
			throw new InvalidKeyException("Invalid key size. (RC5 key must be 0 to 255 bytes)");
		}
		this.key = key.clone();
	}

	public byte[] getKey() {
		return key.clone();
	}
}
