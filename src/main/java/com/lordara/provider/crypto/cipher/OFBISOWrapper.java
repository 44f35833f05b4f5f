package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

/**
 * OFB mode (ISO/IEC 10116 with full-block feedback): the keystream block is the encryption of the
 * previous one, starting from the iv. Both directions XOR the same keystream, so the wrapped
 * cipher always encrypts; the last block may be short.
 */
public class OFBISOWrapper extends PaddableWrapper {

	public OFBISOWrapper (Cipher algorithm) {
		super (algorithm);
	}

	protected void _engineInit (int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException {
		super._engineInit (opmode, key, params, random);
		delegationCipher.init (Cipher.ENCRYPT_MODE, key, random != null ? random : new SecureRandom ());
	}

	/** Buffered bytes and input are transformed block by block; the last step may be short. */
	protected int _engineDoFinal (byte[] in, int inOff, int len, byte[] out, int outOff)
		throws IllegalBlockSizeException {
		int transformLen = 0;
		byte[] temp = new byte [bufferedLength + len];
		int bufferedLen = bufferedLength;
		getBufferedData (temp, 0);
		if (len > 0)
			System.arraycopy (in, inOff, temp, bufferedLen, len);
		if (out.length - outOff < temp.length)
			throw new IllegalBlockSizeException ("output buffer needs " + temp.length + " bytes");
		try {
			for (int index = 0; index < temp.length; index += blockSize)
				transformLen += encryptBlock (temp, index, Math.min (blockSize, temp.length - index), out,
					outOff + transformLen);
		} finally {
			Arrays.fill (temp, (byte) 0);
			iv = _engineGetIV ();
		}
		return transformLen;
	}

	protected int encryptBlock (byte[] in, int inOff, int len, byte[] out, int outOff) {
		try {
			// iv becomes E(iv); it is both the keystream and the next register.
			iv = delegationCipher.doFinal(iv);
		} catch (javax.crypto.IllegalBlockSizeException e) {
		} catch (BadPaddingException e) {
		}
		for (int i = 0; i < len; ++i)
			out[i + outOff] = (byte) (in[inOff + i] ^ iv[i]);
		return len;
	}

	protected int decryptBlock (byte[] in, int inOff, int len, byte[] out, int outOff) {
		return encryptBlock (in, inOff, len, out, outOff);
	}

	protected int engineTransformBlock (byte[] in, int inOff, int len, byte[] out, int outOff) {
		return encryptBlock (in, inOff, len, out, outOff);
	}

	protected int getPaddingLength (int inputLength) {
		return inputLength;
	}

	protected void _engineSetMode (String mode) throws NoSuchAlgorithmException {
		if (mode.equals ("OFBISO") || mode.equals ("OFB") || mode.equals (""))
			return;
		throw new NoSuchAlgorithmException ("This is OFBISO mode. Cannot change to " + mode);
	}
}
