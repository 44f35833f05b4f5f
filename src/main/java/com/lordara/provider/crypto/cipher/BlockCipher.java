package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.ShortBufferException;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * <code>BlockCipher</code> is the parents of Block ciphers which are implemented
 * in this package. CipherSpi methods are implemented in BlockCipher. Other
 * abstract methods and other help methods are added for subclasses of
 * BlockCipher.
 * 
 */
public abstract class BlockCipher extends CipherSpi {
	/**
	 * Kept from the latest init call; no method in this class reads it.
	 */
	protected SecureRandom random = null;

	/** The size of a block of this Cipher. */
	protected int blockSize;

	/**
	 * Buffer used to store input data. If the length of the input data is not a
	 * multiple of block size, only the available part is saved in this buffer.
	 * In the next call of update or doFinal, the saved part is processed at
	 * first.
	 */
	protected byte[] bufferedData;

	/**
	 * The length of data which are saved in the buffer.
	 * 
	 * @see BlockCipher#bufferedData
	 */
	protected int bufferedLength;

	/**
	 * Encryption (1) or decryption (2) mode.
	 */
	protected int cipherMode;

	/**
	 * Decrypt the input data.
	 * 
	 * @param in
	 *            A input to be decrypted
	 * @param inOff
	 *            An offset in the input data
	 * @param len
	 *            The length of the full block
	 * @param out
	 *            A output buffer
	 * @param outOff
	 *            An offset in output buffer
	 */
	protected abstract int decryptBlock(byte[] in, int inOff, int len,
			byte[] out, int outOff);

	/**
	 * Encrypt the input data.
	 * 
	 * @param in
	 *            A input to be encrypted
	 * @param inOff
	 *            An offset in the input data
	 * @param len
	 *            The length of the full block
	 * @param out
	 *            A output buffer
	 * @param outOff
	 *            An offset in output buffer
	 */
	protected abstract int encryptBlock(byte[] in, int inOff, int len,
			byte[] out, int outOff) throws IllegalBlockSizeException;

	/**
	 * Set the key data.
	 * 
	 * @param key
	 *            a key
	 */
	protected abstract void setKey(java.security.Key key)
			throws InvalidKeyException;

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @param input
	 *            the input buffer
	 * @param inputOffset
	 *            the offset in input which the doFinal starts at
	 * @param inputLength
	 *            the length of the input
	 * @return the processed bytes
	 */
	protected byte[] _engineDoFinal(byte[] input, int inputOffset, int inputLength)
			throws IllegalBlockSizeException {
		// Sized from the buffered bytes plus inputLength.
		int outLen = _engineGetOutputSize(getBufferedDataLength() + inputLength);
		byte[] tempOut = new byte[outLen];

		int lenLess = _engineDoFinal(input, inputOffset, inputLength, tempOut,
				0);
		// Trims to the bytes actually written, e.g. outLen 32 but 16 written gives a 16-byte
		// array.
		if (lenLess < outLen) {
			byte[] output = new byte[lenLess];
			System.arraycopy(tempOut, 0, output, 0, lenLess);
			return output;
		} else
			return tempOut;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @return block size of this cipher algorithm
	 */
	protected int _engineGetBlockSize() {
		return blockSize;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @return always null, this cipher uses no IV
	 */
	protected byte[] _engineGetIV() {
		return null;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @param key
	 *            [in] a key to be checked its size
	 */
	protected int _engineGetKeySize(java.security.Key key)
			throws InvalidKeyException {
		int keySize = 0;
		byte[] keyBuf = key.getEncoded();
		// The encoded key must be exactly one block long; a 16-byte block gives a 128-bit key
		// size, and any other length throws.
		if (keyBuf.length == blockSize) {
			keySize = blockSize * 8;
		} else {
			throw new InvalidKeyException();
		}
		return keySize;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @param len
	 *            The length of input
	 * @return the length of output, or 0 if len is not a multiple of the block size
	 */
	protected int _engineGetOutputSize(int len) {
		// With blockSize 16: len 32 gives 32, len 20 gives 0 and len 0 gives 0. A partial block
		// never counts toward the output size.
		int remain = 0;
		int blockSize = this._engineGetBlockSize();

		if (len == 0)
			return 0;

		remain = len % blockSize;
		if (remain != 0)
			return 0;

		return len;
	}

	/**
	 * Over-wrting method of CipherSpi. Not implemented for this BlockCipher
	 * 
	 * @return A set of parameter used by this cipher algorithm
	 */
	protected AlgorithmParameters _engineGetParameters() {
		// Not implemented
		return null;
	}

	/**
	 * Over-wrting method of CipherSpi. The parameters are ignored.
	 * 
	 * @param opmode
	 *            encryption or decryption
	 * @param key
	 *            key
	 * @param params
	 *            parameters of this algorithm
	 * @param random
	 *            SecureRandom
	 * @exception InvlidKeyException
	 *                thrown when a invalid key is input
	 */
	protected void _engineInit(int opmode, java.security.Key key,
			AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException {

		// cipherMode is stored before it is checked, so an invalid opmode still overwrites it
		// before the unchecked InvalidParameterException.
		this.cipherMode = opmode;
		if (cipherMode == Cipher.DECRYPT_MODE
				|| cipherMode == Cipher.ENCRYPT_MODE) {
			// ok
		} else
			throw new InvalidParameterException("Invalid operation mode");

		this.random = random;
		// The key goes in before the buffer check. A buffer that already has the right length
		// is emptied on re-init. A new buffer starts empty.
		this.setKey(key);
		this.checkBufferedData();
		this.bufferedLength = 0;
	}

	/**
	 * Over-wrting method of CipherSpi. Implemented only for ECB mode.
	 * 
	 * @param mode
	 *            operation mode of this cipher algorithm
	 */
	protected void _engineSetMode(String mode) throws NoSuchAlgorithmException {
		// Exact, case-sensitive match; the empty string counts as ECB.
		if (mode.equals("ECB") || mode.equals(""))
			return;
		else
			throw new NoSuchAlgorithmException(
					"This is ECB mode. Cannot change to " + mode);
	}

	/**
	 * Over-wrting method of CipherSpi. Only NoPadding is supported.
	 * 
	 * @param padding
	 *            padding method
	 */
	protected void _engineSetPadding(String padding)
			throws NoSuchPaddingException {

		// Exact, case-sensitive match on "NoPadding"; no padding scheme is accepted.
		if (padding.equals("NoPadding"))
			return;
		else
			throw new NoSuchPaddingException(
					"This is NoPadding mode. Cannot change to " + padding);
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @param keyBits
	 *            Wrapped Key
	 * @param algorithm
	 *            algorithm name
	 * @param type
	 *            PUBLIC_KEY, PRIVATE_KEY or SECRET_KEY
	 */
	protected Key _engineUnwrap(byte[] keyBits, String algorithm, int type)
			throws InvalidKeyException, NoSuchAlgorithmException {
		// Unwrapping decrypts the whole input in one doFinal, then rebuilds the key through a
		// factory from LordaraProvider. Any decode or provider failure becomes InvalidKeyException
		// without a cause.
		Key key = null;
		byte[] result = null;
		try {
			// keeps the BadPaddingException handler valid for the compiler
			if (false) {
				throw (BadPaddingException) null;
			}
			result = _engineDoFinal(keyBits, 0, keyBits.length);
		} catch (BadPaddingException e) {
			throw new InvalidKeyException();
		}

		catch (IllegalBlockSizeException e) {
			throw new InvalidKeyException();
		}
		// A type that matches no case leaves key null, and null is returned.
		switch (type) {
		case Cipher.PRIVATE_KEY:
			try {
				KeySpec encodedKeySpec = new PKCS8EncodedKeySpec(result);
				KeyFactory kf = KeyFactory.getInstance(algorithm, LordaraProvider.NAME);
				key = kf.generatePrivate(encodedKeySpec);
			} catch (InvalidKeySpecException e) {
				throw new InvalidKeyException();
			}

			catch (NoSuchProviderException e) {
				throw new InvalidKeyException();
			}
			break;
		case Cipher.PUBLIC_KEY:
			try {
				KeySpec encodedKeySpec = new X509EncodedKeySpec(result);
				KeyFactory kf = KeyFactory.getInstance(algorithm, LordaraProvider.NAME);
				key = kf.generatePublic(encodedKeySpec);
			} catch (InvalidKeySpecException e) {
				throw new InvalidKeyException();
			}

			catch (NoSuchProviderException e) {
				throw new InvalidKeyException();
			}
			break;
		case Cipher.SECRET_KEY:
			try {
				KeySpec encodedKeySpec = new SecretKeySpec(
						result, algorithm);
				SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithm, LordaraProvider.NAME);
				key = skf.generateSecret(encodedKeySpec);
			} catch (InvalidKeySpecException e) {
				throw new InvalidKeyException();
			}

			catch (NoSuchProviderException e) {
				throw new InvalidKeyException();
			}
			break;
		}
		return key;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @param input
	 *            [in] the input buffer
	 * @param inputOffset
	 *            [in] the offset in input where the input starts
	 * @param inputLength
	 *            [in] the length of input to be used for update
	 */
	protected byte[] _engineUpdate(byte[] input, int inputOffset,
			int inputLength) {
		// Output is sized from the pending bytes plus inputLength, rounded down to whole blocks. A
		// ShortBufferException (a block that failed to encrypt) is thrown on as a ProviderException.
		int total = getBufferedDataLength() + inputLength;
		int outLen = total - total % _engineGetBlockSize();
		byte[] output = new byte[outLen];
		int lenLess = 0;

		try {
			lenLess = _engineUpdate(input, inputOffset, inputLength, output, 0);
		} catch (ShortBufferException e) {
			throw new ProviderException(e);
		}

		if (lenLess < outLen) {
			byte[] returnOut = new byte[lenLess];
			System.arraycopy(output, 0, returnOut, 0, lenLess);
			return returnOut;
		} else {
			return output;
		}
	}

	/**
	 * Wraps by encrypting the key's full encoding in one doFinal. A null or empty encoding throws
	 * InvalidKeyException. A BadPaddingException yields null.
	 */
	protected byte[] _engineWrap(Key key) throws IllegalBlockSizeException,
			InvalidKeyException {
		byte[] keyBytes = null;
		try {
			// keeps the BadPaddingException handler valid for the compiler
			if (false) {
				throw (BadPaddingException) null;
			}
			keyBytes = key.getEncoded();
			byte[] result = null;
			if (keyBytes != null && keyBytes.length != 0)
				result = _engineDoFinal(keyBytes, 0, keyBytes.length);
			else
				throw new InvalidKeyException(
						"Cannot get an encoding of the key to be wrapped");

			return result;
		} catch (BadPaddingException e) {
			return null;
		}
	}

	/**
	 * All data which will be processed after the next call of update or doFinal
	 * are stored in this data which will be used next call.
	 * 
	 * @return the length of data in bufferedData
	 */
	protected int addToBufferedData(byte[] buf, int offset, int len) {
		// No bounds check: the caller must keep bufferedLength + len within bufferedData.length
		// (one block), or arraycopy throws.
		System.arraycopy(buf, offset, bufferedData, bufferedLength, len);
		bufferedLength += len;
		return bufferedLength;
	}

	/**
	 * Checks out the buffer where the not-processed data are stored. If a currently
	 * exist buffer of the proper length exists, nothing happens else a new buffer is
	 * created and the previous one is garbage collected
	 */
	protected void checkBufferedData() {
		// Reallocates only when the block size changed or no buffer exists. Otherwise pending
		// bytes survive.
		if (this.bufferedData == null
				|| this.bufferedData.length != this._engineGetBlockSize()) {
			this.bufferedData = new byte[_engineGetBlockSize()];
			this.bufferedLength = 0;
		}
	}

	/**
	 * Puts the left data which are stored in buffer into given destination buffer
	 * and resets the BufferedData content.
	 */
	protected final void getBufferedData(byte[] dest, int offset) {
		// dest needs room for bufferedLength bytes from offset. Only the length is reset; the old
		// bytes stay in bufferedData.
		System.arraycopy(bufferedData, 0, dest, offset, bufferedLength);
		bufferedLength = 0;
	}

	/**
	 * The length of data which are in the buffer
	 */
	protected final int getBufferedDataLength() {
		return bufferedLength;
	}

	/**
	 * Set this before init, because checkBufferedData sizes the buffer from the block size.
	 */
	protected void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @see com.lordara.cryptox.CipherSpi#_engineDoFinal(byte[],int,int,byte[],int)
	 * 
	 * @param inBuf
	 *            the input buffer
	 * @param inOff
	 *            the offset in input which the doFinal starts at
	 * @param inLen
	 *            the length of the input
	 * @output output buffer the result is stored in
	 * @outOff the offset in output
	 * @return the number of bytes stored in output.
	 */
	protected int _engineDoFinal(byte[] inBuf, int inOff, int inLen,
			byte[] out, int outOff) throws IllegalBlockSizeException {
		// endIn is fixed from the original offset, so after the buffered block is completed, the
		// loop covers only the rest of the input.
		int blockSize, retLen = 0;

		blockSize = this.blockSize;

		int endIn = inOff + inLen;
		
		if (bufferedLength > 0) {
			// Bytes needed to complete the pending block: blockSize 8 with 3 buffered gives
			// copyLen 5.
			int copyLen = blockSize - bufferedLength;
			// Too little input to fill the block: the final block is incomplete.
			if (copyLen > inLen) {
				System.arraycopy(inBuf, inOff, bufferedData, bufferedLength,
						inLen);
				throw new IllegalBlockSizeException(
						"Input length not a multiple of block size");
			} else { 
				System.arraycopy(inBuf, inOff, bufferedData, bufferedLength,
						copyLen);

				if (cipherMode == Cipher.ENCRYPT_MODE) {
					retLen += encryptBlock(bufferedData, 0, blockSize, out,
							outOff);
				} else if (cipherMode == Cipher.DECRYPT_MODE) {
					retLen += decryptBlock(bufferedData, 0, blockSize, out,
							outOff);
				}

				// The pending block has been emitted; the buffer is empty again and one block of
				// output has been used.
				this.bufferedLength = 0;

				inOff += copyLen;
				outOff += blockSize;
			}
		}

		// Each step emits one full block. After any buffered part, the remaining input is expected
		// to end on a block boundary.
		if (cipherMode == Cipher.ENCRYPT_MODE) {
			for (int i = inOff; i < endIn; i += blockSize, outOff += blockSize) {
				retLen += encryptBlock(inBuf, i, blockSize, out, outOff);
			}
		} else if (cipherMode == Cipher.DECRYPT_MODE) {
			for (int i = inOff; i < endIn; i += blockSize, outOff += blockSize) {
				retLen += decryptBlock(inBuf, i, blockSize, out, outOff);
			}
		}

		return retLen;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @see com.lordara.cryptox.CipherSpi#_engineInit(int,java.security.Key,SecureRandom)
	 */
	protected void _engineInit(int opmode, Key key, SecureRandom random)
			throws InvalidKeyException {
		// Delegates with null parameters. The empty handler only satisfies the compiler, because
		// the if (false) block declares the exception as thrown.
		try {
			// keeps the InvalidAlgorithmParameterException handler valid for the compiler
			if (false) {
				throw (InvalidAlgorithmParameterException) null;
			}
			_engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
		}
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @see com.lordara.cryptox.CipherSpi#_engineUpdate(byte[],int,int,byte[],int)
	 * 
	 * @param inBuf
	 *            the input buffer
	 * @param inOff
	 *            the offset in input where the input starts
	 * @param inLen
	 *            the length of input to be used for update
	 * @out output buffer the result is stored in
	 * @outOff the offset where data is stored in output buffer
	 * @return the number of bytes stored in output buffer
	 */
	protected int _engineUpdate(byte[] inBuf, int inOff, int inLen,
			byte[] out, int outOff) throws ShortBufferException {
		
		// Pending bytes and new input are joined into one fresh array, and the pending count is
		// cleared before processing.
		int total = this.getBufferedDataLength();
		total += inLen;

		byte[] data = new byte[total];
		System.arraycopy(bufferedData, 0, data, 0, this.bufferedLength);
		this.bufferedLength = 0;
		System.arraycopy(inBuf, inOff, data, total - inLen, inLen);
		int blockSize, retLen = 0;

		blockSize = _engineGetBlockSize();

		// Rounds down to whole blocks: blockSize 8, 3 buffered and 10 new gives total 13 and endIn
		// 8, so one block is emitted.
		int endIn = total - total % blockSize;
		addToBufferedData(data, endIn, total - endIn);

		// out must hold endIn bytes from outOff. Each block lands at outOff + retLen.
		if (cipherMode == Cipher.ENCRYPT_MODE) {
			for (int i = 0; i < endIn; i += blockSize) {
				try {
					retLen += encryptBlock(data, i, blockSize, out, outOff
							+ retLen);
				} catch (IllegalBlockSizeException e) {
					// Encryption failures are reported as ShortBufferException to fit this
					// method's signature.
					throw new ShortBufferException(e.toString());
				}
			}
		} else if (cipherMode == Cipher.DECRYPT_MODE) {
			for (int i = 0; i < endIn; i += blockSize) {
				retLen += decryptBlock(data, i, blockSize, out, outOff + retLen);
			}
		}

		return retLen;
	}

	/**
	 * Over-wrting method of CipherSpi.
	 * 
	 * @see com.lordara.cryptox.CipherSpi#_engineInit(int,java.security.Key,AlgorithmParameters,SecureRandom)
	 */
	protected void _engineInit(int opmode, Key key, AlgorithmParameters params,
			SecureRandom random) throws InvalidKeyException {
		// Same as the three-argument init: AlgorithmParameters are ignored and null is passed on.
		try {
			// keeps the InvalidAlgorithmParameterException handler valid for the compiler
			if (false) {
				throw (InvalidAlgorithmParameterException) null;
			}
			_engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
		}
	}
}
