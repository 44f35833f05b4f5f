/*
 * Keeps a copy of the key bytes given at construction and returns copies from getEncoded; zeroize
 * overwrites the stored bytes in place. Reports RC5 and RAW.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

/** A raw RC5 key (RC5KeyGenerator). */
public class RC5Key implements javax.crypto.SecretKey, com.lordara.cryptox.SecretKey, Zeroizable {
	static final long serialVersionUID = 1L;

	private byte[] key;

	public RC5Key(byte[] k) {
		key = k.clone();
	}

	public String getAlgorithm() {
		return "RC5";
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
