/*
 * Buffers every byte given to update in memory and hands the whole message, with key, IV and
 * cipher name, to native code in one call at doFinal. Init stores the encoded secret key and an
 * IV, either copied from an IvParameterSpec or drawn at random, and later messages reuse both
 * until the next init. The native library is loaded and set up once when the class loads. Init
 * must run before any update or doFinal, since those read mode, key and iv.
 */
package com.lordara.provider.crypto.cipher.jni;

import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.spec.IvParameterSpec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

public class NativeBlockCipher extends CipherSpi {
	private int mode;
	private String ciphername;
	private int blockSize;

	private byte[] iv;
	private byte[] key;

	private SecureRandom random;
	private AlgorithmParameterSpec parameters;

	/**
	 * Holds all input since the last doFinal; both update forms only append here and produce no
	 * output of their own.
	 */
	private ByteArrayOutputStream baos = new ByteArrayOutputStream();

	public NativeBlockCipher(String ciphername, int blocksize) {
		this.ciphername = ciphername;
		this.blockSize = blocksize;
	}

	protected final byte[] _engineDoFinal(byte[] input, int offset, int length) {
		// Joins the buffered input with this final chunk, and empties the buffer before the native
		// call so the next message, under the same key and IV, starts fresh.
		baos.write(input, offset, length);
		byte[] buf = baos.toByteArray();
		baos.reset();

		return dofinal(mode, ciphername, key, iv, buf);
	}

	protected int _engineGetBlockSize() {
		return blockSize;
	}

	protected byte[] _engineGetIV() {
		return iv;
	}

	/**
	 * Rounds buffered plus new input up to whole blocks and always adds at least one byte: with
	 * blockSize 16, 20 bytes give 32 and 32 bytes give 48.
	 */
	protected int _engineGetOutputSize(int inputLen) {
		int len = baos.size() + inputLen;

		if ((len % blockSize) == 0) {
			len += blockSize;
		} else {
			while (len % blockSize != 0)
				len++;
		}

		return len;
	}

	protected AlgorithmParameters _engineGetParameters() {
		return null;
	}

	protected final void _engineInit(int opmode, Key key, SecureRandom random)
			throws InvalidKeyException {
		try {
			this.engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException(
					"NativeBlockCipher: InvalidAlgorithmParameterException: "
							+ e.getMessage());
		}
	}

	/**
	 * Mode and padding strings are ignored; only ciphername reaches the native calls.
	 */
	protected void _engineSetMode(String mode) {
	}

	protected void _engineSetPadding(String padding) {
	}

	protected final byte[] _engineUpdate(byte[] input, int offset, int length) {
		baos.write(input, offset, length);
		return null;
	}

	/**
	 * Overwrites the key bytes with zeros before dropping them, then closes the buffer.
	 */
	protected void finalize() throws IOException {
		if (key != null) {
			for (int i = 0; i < key.length; i++) {
				key[i] = 0;
			}
		}
		key = null;
		if (baos != null) {
			baos.close();
		}
		baos = null;
	}

	protected final int _engineUpdate(byte[] input, int inputOffset,
			int inputLen, byte[] out, int outOffset) {
		try {
			baos.write(input, inputOffset, inputLen);
		} catch (Exception e) {
		}

		return 0;
	}

	protected final void _engineInit(int opmode, Key key,
			AlgorithmParameterSpec params, SecureRandom rand)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
		// the native side expects 1 for encryption and 0 otherwise
		if (opmode == 1) {
			this.mode = 1;
		} else {
			this.mode = 0;
		}

		this.random = rand;

		if (!(key instanceof SecretKey)) {
			throw new InvalidKeyException();
		}

		// Zeroes the previous key copy before replacing it with the new key's encoding.
		if (this.key != null) {
			for (int i = 0; i < this.key.length; i++)
				this.key[i] = 0;
		}
		this.key = key.getEncoded();	
		
		if (params != null) {
			
			if (params instanceof IvParameterSpec == false)
				throw new InvalidAlgorithmParameterException(
						"NativeBlockCipher receives only IvParameterSpec");
			
			// Only the first blockSize bytes of the given IV are copied, so extra bytes are
			// ignored, while a shorter IV raises the out-of-bounds error mapped below.
			this.iv = new byte[blockSize];
			try {
				System.arraycopy(((IvParameterSpec) params).getIV(), 0, 
									iv, 0, blockSize);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new InvalidAlgorithmParameterException(
						"Given initial vector is too short");
			}

			parameters = params;
		} else {
			// Without parameters a random IV is made for any mode, using a new SecureRandom when
			// none was given; _engineGetIV lets the caller read it.
			if (this.random == null)
				this.random = new SecureRandom();
			iv = new byte[blockSize];
			this.random.nextBytes(iv);
			this.parameters = new IvParameterSpec(iv);
		}		
	}

	protected final int _engineDoFinal(byte[] input, int inputOffset,
			int inputLen, byte[] output, int outputOffset) {
		baos.write(input, inputOffset, inputLen);
		byte[] buf = baos.toByteArray();
		baos.reset();

		return dofinalBuffer(mode, ciphername, key, iv, buf, output,
				outputOffset);
	}

	protected final void _engineInit(int opmode, Key k, AlgorithmParameters p,
			SecureRandom random) throws InvalidAlgorithmParameterException,
			InvalidKeyException {

		AlgorithmParameterSpec spec = null;

		if (p != null) {
			try {
				// Only parameters that yield an IvParameterSpec are accepted; a null p passes a
				// null spec on to engineInit.
				spec = p.getParameterSpec(IvParameterSpec.class);
			} catch (Exception e) {
				throw new InvalidAlgorithmParameterException(
						"NativeBlockCipher receives only IvParameterSpec");
			}

		}

		engineInit(opmode, k, spec, random);
	}

	private native byte[] dofinal(int type, String algo, byte[] key, byte[] iv,
			byte[] input);

	private native int dofinalBuffer(int type, String algo, byte[] key,
			byte[] iv, byte[] input, byte[] output, int offset);

	private static native void cipherInit();

	static {
		// Loads the native library once per class load and runs its one-time setup before any
		// instance can call dofinal.
		System.loadLibrary("inijce");
		cipherInit();
	}
}
