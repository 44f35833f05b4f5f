/*
 * Holds its own copy of the raw key bytes. getEncoded hands out further copies, and zeroize
 * overwrites the held array in place.
 */
package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.Zeroizable;

import java.util.Arrays;

/** Raw HMAC key bytes. */
public class HMACKey implements com.lordara.cryptox.SecretKey, Zeroizable {
	private static final long serialVersionUID = 1L;

	private byte[] key;

	public HMACKey(byte[] k) {
		key = k.clone();
	}

	public String getAlgorithm() {
		return "HMAC";
	}

	public byte[] getEncoded() {
		return key.clone();
	}

	public String getFormat() {
		return "RAW";
	}

	public void zeroize() {
		Arrays.fill(key, (byte) 0);
	}
}
