/*
 * Supplies the ARIA block transform to the block-cipher framework. The constructor first passes
 * the module's self-test gate and fixes the block size at 16. setKey validates the raw key and
 * builds separate encrypting and decrypting engines. The block methods run len bytes through the
 * matching engine, 16 bytes at a time.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.provider.crypto.SelfTest;

import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.InvalidKeyException;

/** ARIA block cipher (16-byte blocks); the block function is BouncyCastle's ARIAEngine. */
public class Aria extends BlockCipher {
	private ARIAEngine encEngine;
	private ARIAEngine decEngine;

	public Aria() {
		SelfTest.checkKSXRunnable();
		setBlockSize(16);
	}

	protected void setKey(java.security.Key key) throws InvalidKeyException {
		if (key == null || key.getEncoded() == null) {
			throw new InvalidKeyException("ARIA key is null");
		}
		byte[] raw = key.getEncoded();
		int len = raw.length;
		// Only 128-, 192- or 256-bit keys pass; for example, a 20-byte key is reported as 160
		// bits.
		if (!(len == 16 || len == 24 || len == 32)) {
			throw new InvalidKeyException("Invalid ARIA key size : " + len * 8 + " bits");
		}
		encEngine = new ARIAEngine();
		encEngine.init(true, new KeyParameter(raw));
		decEngine = new ARIAEngine();
		decEngine.init(false, new KeyParameter(raw));
	}

	protected int encryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		// Callers pass whole blocks, and len is returned unchanged as the count of bytes written.
		for (int i = 0; i < len; i += 16) {
			encEngine.processBlock(in, inOff + i, out, outOff + i);
		}
		return len;
	}

	protected int decryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		for (int i = 0; i < len; i += 16) {
			decEngine.processBlock(in, inOff + i, out, outOff + i);
		}
		return len;
	}
}
