/*
 * Does the buffering, padding and iv bookkeeping that the mode subclasses build on; the subclasses
 * supply the per-block transforms. Init validates or draws the iv and initialises the delegate.
 * Update sends whole blocks through engineTransformBlock and keeps the remainder in bufferedData.
 * doFinal pads or unpads the last block, then resets the buffer and iv to the init value, so the
 * instance can run again with the same iv. Init must come before update or doFinal, because
 * cipherMode, iv and the delegate are set there.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.ShortBufferException;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

/**
 * Base of the modes of operation. It wraps a block cipher without padding (delegationCipher),
 * keeps the chaining value (iv) and the bytes of an unfinished block, and adds PKCS5Padding or
 * NoPadding. Subclasses transform one block at a time.
 */
public abstract class PaddableWrapper extends CipherSpi {

	protected Cipher delegationCipher;
	/**
	 * Read from the delegate once in the constructor; buffer, iv and padding sizes all follow it.
	 */
	protected int blockSize;
	/**
	 * ENCRYPT_MODE or DECRYPT_MODE after init; output sizing, update and doFinal branch on it.
	 */
	protected int cipherMode;
	/**
	 * Working chaining value: a clone of initialIV that subclasses may advance during a message.
	 */
	protected byte[] iv;
	protected String paddingName = "NoPadding";
	/**
	 * Holds fewer than one block between calls, or exactly one block when decrypting with
	 * PKCS5Padding; bufferedLength counts the valid bytes from index 0.
	 */
	protected byte[] bufferedData;
	protected int bufferedLength;

	/** The iv given at init; iv is set back to it after each doFinal. */
	private byte[] initialIV;

	public PaddableWrapper(Cipher cipher) {
		this.delegationCipher = cipher;
		this.blockSize = cipher.getBlockSize();
		this.bufferedData = new byte[blockSize];
	}

	protected abstract int encryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff);

	protected abstract int decryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff);

	protected abstract int engineTransformBlock(byte[] in, int inOff, int len, byte[] out, int outOff);

	/** Length of inputLength bytes once padded. */
	protected int getPaddingLength(int inputLength) {
		if (paddingName.equals("PKCS5Padding")) {
			// Always adds 1 to blockSize bytes. With 16-byte blocks, 20 bytes pad to 32, and 32
			// bytes pad to 48 (a whole extra block).
			return inputLength + (blockSize - inputLength % blockSize);
		}
		return inputLength;
	}

	/** Writes paddingLength padding bytes into in from inoff. */
	protected void getPadded(int paddingLength, byte[] in, int inoff) {
		// Each pad byte holds the pad count itself; the decryption check in doFinal depends on
		// this.
		for (int i = inoff; i < inoff + paddingLength; i++)
			in[i] = (byte) paddingLength;
	}

	protected void _engineSetMode(String mode) throws NoSuchAlgorithmException {
		if (!mode.equals(""))
			throw new NoSuchAlgorithmException("Cannot change mode to " + mode);
	}

	protected void _engineSetPadding(String padding) throws NoSuchPaddingException {
		// Only these two names are accepted, and the padding branches elsewhere test only for
		// PKCS5Padding.
		if (padding.equals("NoPadding") || padding.equals("PKCS5Padding"))
			this.paddingName = padding;
		else
			throw new NoSuchPaddingException("Unknown padding " + padding);
	}

	protected int _engineGetBlockSize() {
		return blockSize;
	}

	protected int _engineGetOutputSize(int inputLen) {
		int total = bufferedLength + inputLen;
		// Encryption may add up to a block of padding. Decryption returns the unpadded total as an
		// upper bound, because the pad length is known only after deciphering.
		if (cipherMode == Cipher.ENCRYPT_MODE)
			return getPaddingLength(total);
		return total;
	}

	protected byte[] _engineGetIV() {
		// Returns a copy, so callers cannot alter the value that doFinal restores.
		return initialIV == null ? null : (byte[]) initialIV.clone();
	}

	protected AlgorithmParameters _engineGetParameters() {
		return null;
	}

	protected void _engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		try {
			// Passing no parameters makes encryption draw a random iv; the decryption refusal
			// surfaces as InvalidKeyException.
			_engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(e.getMessage());
		}
	}

	/**
	 * The delegate is set up with opmode and the key. The iv comes from an IvParameterSpec of one
	 * block; without one, encryption draws a random iv and decryption is refused.
	 */
	protected void _engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (opmode != Cipher.ENCRYPT_MODE && opmode != Cipher.DECRYPT_MODE)
			throw new InvalidParameterException("Invalid operation mode");
		this.cipherMode = opmode;
		if (params instanceof IvParameterSpec) {
			byte[] v = ((IvParameterSpec) params).getIV();
			// For example, with 16-byte blocks an 8-byte iv is rejected here, so every later iv
			// clone is exactly one block long.
			if (v.length != blockSize)
				throw new InvalidAlgorithmParameterException("IV must be " + blockSize + " bytes");
			initialIV = v;
		} else if (params != null) {
			throw new InvalidAlgorithmParameterException("Not an IvParameterSpec");
		} else if (opmode == Cipher.ENCRYPT_MODE) {
			initialIV = new byte[blockSize];
			(random != null ? random : new SecureRandom()).nextBytes(initialIV);
		} else {
			throw new InvalidAlgorithmParameterException("IV required for decryption");
		}
		// The delegate is initialised in the caller's direction. The CTR and OFB subclasses
		// re-initialise it to encrypt after this returns.
		delegationCipher.init(opmode, key, random != null ? random : new SecureRandom());
		// Cloning leaves initialIV untouched while subclasses advance iv, so doFinal can restore
		// it.
		this.iv = (byte[]) initialIV.clone();
		// Discards any bytes left from an earlier, unfinished message.
		this.bufferedLength = 0;
	}

	protected void _engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		AlgorithmParameterSpec spec = null;
		if (params != null) {
			try {
				// Only an IvParameterSpec is extracted; any other parameter kind fails as
				// InvalidAlgorithmParameterException.
				spec = params.getParameterSpec(IvParameterSpec.class);
			} catch (InvalidParameterSpecException e) {
				throw new InvalidAlgorithmParameterException(e.getMessage());
			}
		}
		_engineInit(opmode, key, spec, random);
	}

	/** Puts the buffered bytes into dest from offset and empties the buffer. */
	protected final void getBufferedData(byte[] dest, int offset) {
		System.arraycopy(bufferedData, 0, dest, offset, bufferedLength);
		bufferedLength = 0;
	}

	protected byte[] _engineUpdate(byte[] input, int inputOffset, int inputLen) {
		byte[] out = new byte[bufferedLength + inputLen];
		int len = 0;
		try {
			len = _engineUpdate(input, inputOffset, inputLen, out, 0);
		} catch (ShortBufferException e) {
			// out holds every byte update can emit
		}
		// Trims to the bytes actually produced; for example, 20 bytes with 16-byte blocks yield 16
		// and leave 4 buffered.
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	/**
	 * Transforms the whole blocks of buffered bytes and input and buffers the rest. When
	 * decrypting with padding the last whole block stays buffered for doFinal.
	 */
	protected int _engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		int total = bufferedLength + inputLen;
		// Example with 16-byte blocks: 5 buffered plus 27 new gives a total of 32 and keep of 0.
		// When encrypting, both blocks are transformed. When decrypting with PKCS5Padding, keep
		// becomes 16, so the block that may carry padding waits for doFinal.
		int keep = total % blockSize;
		if (keep == 0 && total > 0 && cipherMode == Cipher.DECRYPT_MODE && paddingName.equals("PKCS5Padding"))
			keep = blockSize;
		int process = total - keep;
		// The size is checked before the buffer is drained, so a short output leaves the state
		// unchanged.
		if (output.length - outputOffset < process)
			throw new ShortBufferException("output buffer needs " + process + " bytes");

		byte[] data = new byte[total];
		getBufferedData(data, 0);
		// New input goes after the previously buffered bytes, preserving stream order.
		System.arraycopy(input, inputOffset, data, total - inputLen, inputLen);
		int ret = 0;
		for (int i = 0; i < process; i += blockSize)
			ret += engineTransformBlock(data, i, blockSize, output, outputOffset + ret);
		System.arraycopy(data, process, bufferedData, 0, keep);
		bufferedLength = keep;
		java.util.Arrays.fill(data, (byte) 0);
		return ret;
	}

	protected byte[] _engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		// Sized by the output-size bound; when padding is stripped on decryption the result is
		// shorter and is trimmed below.
		byte[] out = new byte[_engineGetOutputSize(inputLen)];
		int len;
		try {
			len = _engineDoFinal(input, inputOffset, inputLen, out, 0);
		} catch (ShortBufferException e) {
			throw new IllegalBlockSizeException(e.getMessage());
		}
		if (len == out.length)
			return out;
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	/**
	 * Encryption pads the last block; without padding the input must end on a block boundary.
	 * Decryption needs whole blocks and checks and strips the padding.
	 */
	protected int _engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		int total = bufferedLength + inputLen;
		int savedLength = bufferedLength;
		// A snapshot, so a ShortBufferException can roll back the buffer and chaining value and
		// the caller can retry with a larger output.
		byte[] savedIV = iv == null ? null : (byte[]) iv.clone();
		boolean keepState = false;
		try {
			if (cipherMode == Cipher.ENCRYPT_MODE) {
				int padded = getPaddingLength(total);
				// Only reachable with NoPadding: for example, 20 bytes with 16-byte blocks stays
				// 20 and fails, while PKCS5Padding always reaches a multiple.
				if (padded % blockSize != 0)
					throw new IllegalBlockSizeException("Input length not multiple of " + blockSize + " bytes");
				if (output.length - outputOffset < padded) {
					keepState = true;
					throw new ShortBufferException("output buffer needs " + padded + " bytes");
				}
				byte[] data = new byte[padded];
				getBufferedData(data, 0);
				System.arraycopy(input, inputOffset, data, total - inputLen, inputLen);
				// padded minus total is 1 to blockSize under PKCS5Padding and 0 under NoPadding.
				getPadded(padded - total, data, total);
				int ret = 0;
				for (int i = 0; i < padded; i += blockSize)
					ret += engineTransformBlock(data, i, blockSize, output, outputOffset + ret);
				return ret;
			}

			if (total % blockSize != 0)
				throw new IllegalBlockSizeException("Input length not multiple of " + blockSize + " bytes");
			byte[] data = new byte[total];
			getBufferedData(data, 0);
			System.arraycopy(input, inputOffset, data, total - inputLen, inputLen);
			byte[] plain = new byte[total];
			// Deciphers into a scratch array first, so the padding is checked before anything
			// reaches output.
			for (int i = 0; i < total; i += blockSize)
				engineTransformBlock(data, i, blockSize, plain, i);
			int len = total;
			if (paddingName.equals("PKCS5Padding")) {
				if (total == 0)
					throw new BadPaddingException("no padding block");
				// The last byte gives the pad length n. For example, n = 4 requires the last four
				// bytes to equal 4 and leaves total minus 4 bytes; 0 or more than one block is
				// rejected.
				int n = plain[total - 1] & 0xFF;
				if (n < 1 || n > blockSize)
					throw new BadPaddingException("Invalid padding");
				for (int i = total - n; i < total; i++)
					if ((plain[i] & 0xFF) != n)
						throw new BadPaddingException("Invalid padding");
				len = total - n;
			}
			// Checked after unpadding, so the required size is the real plaintext length.
			if (output.length - outputOffset < len) {
				keepState = true;
				throw new ShortBufferException("output buffer needs " + len + " bytes");
			}
			System.arraycopy(plain, 0, output, outputOffset, len);
			java.util.Arrays.fill(plain, (byte) 0);
			return len;
		} finally {
			// Only short-buffer failures restore the state. Success, padding errors and block-size
			// errors all reset the buffer and iv, which ends the message.
			if (keepState) {
				bufferedLength = savedLength;
				iv = savedIV;
			} else {
				bufferedLength = 0;
				// The next message starts again from the iv given at init.
				if (initialIV != null)
					iv = (byte[]) initialIV.clone();
			}
		}
	}
}
