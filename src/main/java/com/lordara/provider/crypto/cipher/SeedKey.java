/*
 * Stores a private copy of a 16-byte key and rejects null or any other length at construction.
 * getEncoded returns copies, and zeroize overwrites the stored bytes, after which getEncoded
 * returns all zeros.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Zeroizable;

import java.security.InvalidKeyException;

import javax.crypto.SecretKey;

/** A raw SEED key of exactly 16 bytes (128 bits). */
public class SeedKey implements SecretKey, com.lordara.cryptox.SecretKey, Zeroizable {
	static final long serialVersionUID = 1L;

	private byte[] key;

	public SeedKey(byte[] k) throws InvalidKeyException {
		if (k == null || k.length != 16) {
			throw new InvalidKeyException("Invalid key size. (SEED key must be 128 bits)");
		}
		key = k.clone();
	}

	public String getAlgorithm() {
		return "SEED";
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
