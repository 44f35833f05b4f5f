/*
 * Keeps a copy of the key bytes given at construction and hands out copies from getEncoded;
 * zeroize overwrites the stored bytes in place. Reports algorithm RC4 and format RAW.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

/** A raw RC4 key; RC4 takes keys of any length. */
public class RC4Key implements javax.crypto.SecretKey, com.lordara.cryptox.SecretKey, Zeroizable {
	static final long serialVersionUID = 1L;

	private byte[] key;

	public RC4Key(byte[] k) {
		key = k.clone();
	}

	public String getAlgorithm() {
		return "RC4";
	}

	public byte[] getEncoded() {
		return key.clone();
	}

	public String getFormat() {
		return "RAW";
	}

	public void zeroize() {
		for (int i = 0; i < key.length; i++) key[i] = 0;
	}
}
