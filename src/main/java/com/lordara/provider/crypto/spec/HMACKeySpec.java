package com.lordara.provider.crypto.spec;

import java.security.spec.KeySpec;

/** The raw bytes of an HMAC key (HMACKeyFactory). */
public class HMACKeySpec implements KeySpec {
	private byte[] key;

	public HMACKeySpec(byte[] key) {
		this.key = key.clone();
	}

	public byte[] getKey() {
		return key.clone();
	}
}
