/*
 * Implements ECB on top of PaddableWrapper. The base class initialises the wrapped cipher in the
 * caller's direction, so encryptBlock and decryptBlock do the same thing: hand the block straight
 * to that cipher. Buffering, padding and iv reset stay in the base class.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;

/**
 * ECB mode: each block goes through the wrapped cipher alone. An iv, if given, is not used.
 */
public class ECBWrapper extends PaddableWrapper {

	public ECBWrapper(Cipher cipher) {
		super(cipher);
	}

	protected void _engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
		// The base init refuses decryption without an IvParameterSpec, so a zero iv of one block
		// is supplied when none is given. Its value never reaches the blocks.
		super._engineInit(opmode, key, params != null ? params : new IvParameterSpec(new byte[blockSize]), random);
	}

	protected void _engineSetMode(String mode) throws NoSuchAlgorithmException {
		if (mode.equals("ECB") || mode.equals(""))
			return;
		throw new NoSuchAlgorithmException("This is ECB mode. Cannot change to " + mode);
	}

	protected int encryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		try {
			// The delegate has no padding, so each call transforms exactly blockSize bytes
			// whatever len is.
			delegationCipher.doFinal(in, inOff, blockSize, out, outOff);
		} catch (javax.crypto.IllegalBlockSizeException | javax.crypto.BadPaddingException | javax.crypto.ShortBufferException e) {
		}
		return blockSize;
	}

	protected int decryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		return encryptBlock(in, inOff, len, out, outOff);
	}

	protected int engineTransformBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		// The branch follows the direction recorded at init; the delegate was already set up in
		// that same direction.
		if (cipherMode == Cipher.ENCRYPT_MODE)
			return encryptBlock(in, inOff, len, out, outOff);
		else if (cipherMode == Cipher.DECRYPT_MODE)
			return decryptBlock(in, inOff, len, out, outOff);
		return 0;
	}
}
