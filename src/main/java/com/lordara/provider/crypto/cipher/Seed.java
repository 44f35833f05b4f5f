/*
 * Supplies the SEED block transform. The constructor passes the module's self-test gate and sets a
 * 16-byte block. setKey checks the key and prepares one engine for each direction. The block
 * methods feed len bytes through the matching engine, one 16-byte block at a time.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.provider.crypto.SelfTest;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import java.security.InvalidKeyException;

/** SEED block cipher (16-byte blocks); the block function is BouncyCastle's SEEDEngine. */
public class Seed extends BlockCipher {
	private SEEDEngine encEngine;
	private SEEDEngine decEngine;

	public Seed() {
		SelfTest.checkKSXRunnable();
		setBlockSize(16);
	}

	protected void setKey(java.security.Key key) throws InvalidKeyException {
		if (key == null || key.getEncoded() == null) {
			throw new InvalidKeyException("SEED key is null");
		}
		byte[] raw = key.getEncoded();
		int len = raw.length;
		// Only 128-bit keys pass; for example, a 32-byte key is reported as 256 bits.
		if (!(len == 16)) {
			throw new InvalidKeyException("Invalid SEED key size : " + len * 8 + " bits");
		}
		encEngine = new SEEDEngine();
		encEngine.init(true, new KeyParameter(raw));
		decEngine = new SEEDEngine();
		decEngine.init(false, new KeyParameter(raw));
	}

	protected int encryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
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
