/*
 * Runs a block cipher in cipher feedback mode: the wrapped cipher enciphers the register iv at
 * each step, and the result is XORed with up to one block of data. _engineDoFinal joins the
 * buffered bytes with the new input and feeds them a block at a time to engineTransformBlock,
 * which reaches encryptBlock in either direction. Init always passes encrypt mode upward and keeps
 * the requested direction in mode, which decides which byte is fed back into iv.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.ShortBufferException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;

/**
 * <code>CFBISOWrapper</code> is an implementation of CFB mode which is a
 * mode of operation. It wraps a block cipher algorithm and implements the
 * operation mode.
 * 
 */
public class CFBISOWrapper extends PaddableWrapper {

  /**
   * Direction given at init; the superclass is handed encrypt mode instead.
   */
  int mode = 0;

  public CFBISOWrapper (Cipher algorithm) {
    super (algorithm);
  }

  protected int _engineDoFinal (byte[] in, int inOff, int len, byte[] out, int outOff)
    throws IllegalBlockSizeException {
    int transformLen = 0;
    int blockSize = delegationCipher.getBlockSize ();
    int index = 0;

    byte[] temp = null;

    try {
      // keeps the ShortBufferException handler valid for the compiler
      if (false) {
        throw (ShortBufferException) null;
      }
      int bufferedLen = bufferedLength;
      int inputLen = bufferedLen + len;
      
      temp = new byte [inputLen];
      
      // move the buffered data to the front of temp and reset the buffer
      getBufferedData (temp, 0);
      
      if (len > 0)
        System.arraycopy (in, inOff, temp, bufferedLen, len);

      // The last chunk may be short: with blockSize 16 and 20 bytes in temp, the calls get 16 and
      // then 4 bytes, so no padding is needed.
      for (index = 0; index < temp.length; index += blockSize)
        transformLen += this.engineTransformBlock (temp, index,
          Math.min (blockSize, temp.length - index), out, outOff + transformLen);

      // Clears the joined copy of the data before returning.
      Arrays.fill (temp, (byte) 0);
    } catch (ShortBufferException e) {
      throw new IllegalBlockSizeException (e.getMessage ());
    }
    
    return transformLen;
  }
  
  protected void _engineInit (int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException { 
    this.mode = opmode;
    // The wrapped cipher must encipher the register in both directions, so the real direction is
    // kept in mode.
    super._engineInit (Cipher.ENCRYPT_MODE, key, params, random);
  }

	@Override
	protected int decryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		// Both directions use the same keystream step; encryptBlock tells them apart by mode.
		return encryptBlock(in, inOff, len, out, outOff);
	}

	@Override
	protected int encryptBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		int blockSize = delegationCipher.getBlockSize();

		try {
			// Replaces iv with its encryption to form the keystream; if doFinal throws, iv is left
			// as it was.
			iv = delegationCipher.doFinal(iv);
		}
		catch (javax.crypto.IllegalBlockSizeException e) {
		}
		catch (BadPaddingException e) {
		}

        // Output is clipped to len and to the space left in out, and the clipped count is returned
        // as bytes written.
        if (len < blockSize)
        	blockSize = len;
        if (out.length - outOff < blockSize)
        	blockSize = out.length-outOff;

		// The fed-back byte is always the ciphertext byte: out when encrypting, in when
		// decrypting. With len 5 and block 16, only iv[0..4] take ciphertext, and iv[5..15] keep
		// keystream bytes.
		for (int i = 0; i < blockSize; ++i) {
			out[i+outOff] = (byte) (in[inOff+i] ^ iv[i]);

			if (this.mode == Cipher.ENCRYPT_MODE)
				iv[i] = out[i+outOff];
			else
				iv[i] = in[inOff+i];
		}
   
        return blockSize;
    }

	@Override
	protected int getPaddingLength(int inputLength) {
		return inputLength;
	}
	
	@Override
	protected void getPadded(int paddingLength, byte[] in, int inoff) {
		for (int i = inoff; i < inoff + paddingLength; i++)
			in[i] = 0;
	}

	@Override
	protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
		if( mode.equals ("CFBISO") || mode.equals ("") )
		      return;
		    else throw new NoSuchAlgorithmException ("This is CFB mode. Cannot change to "
		                                             + mode);
	}

	@Override
	protected int engineTransformBlock(byte[] in, int inOff, int len, byte[] out, int outOff) {
		if (this.cipherMode == Cipher.ENCRYPT_MODE)
			return encryptBlock(in, inOff, len, out, outOff);
		else if (this.cipherMode == Cipher.DECRYPT_MODE)
			return decryptBlock(in, inOff, len, out, outOff);
		else
			return 0;
	}
}
