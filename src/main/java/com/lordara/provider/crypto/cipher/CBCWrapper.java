package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * <code>CBCWraper</code> is an implementation of CBC which is a mode of operation. It wraps
 * a cipher algorithm and implements the operation mode.
 * 
 */
public class CBCWrapper extends PaddableWrapper {
	
	/**
	 * Per-block scratch arrays, reallocated on every init at the then-current blockSize.
	 */
	protected byte[] amalgam = null;
	protected byte[] ciphertext = null;
	
	public CBCWrapper (Cipher cipher) {
		super (cipher);
	}
	
	/**
	 * This method is called inside CipherSpi and calls from engineInit method.
	 */
	 protected void _engineInit (int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException, InvalidKeyException { 
	    super._engineInit (opmode, key, params, random);
	    // Allocated after super init, so they follow the block size set during that init.
	    this.amalgam = new byte [blockSize];
	    this.ciphertext = new byte [blockSize];
	  }

	protected void _engineSetMode (String mode) throws NoSuchAlgorithmException {
		    if( mode.equals ("CBC") || mode.equals ("") )
		      return;
		    else throw new NoSuchAlgorithmException ("This is CBC mode. Cannot change to "
		                                             + mode);      
		  }

	protected int decryptBlock (byte[] in, int inOff, int len, byte[] out, int outOff) {
	    // The ciphertext is copied first so it is still available as the next IV even when in and
	    // out are the same array.
	    System.arraycopy( in, inOff, ciphertext, 0, blockSize );
	    try {
	        delegationCipher.doFinal( ciphertext, 0, blockSize, amalgam, 0 );
	    } catch( IllegalBlockSizeException | BadPaddingException | ShortBufferException e ) { }
	    // P = D(C) xor IV, then IV = C, which chains to the next block.
	    for( int i = 0 ; i < blockSize ; i++ )
	      out[ outOff + i ] = (byte)( amalgam[ i ] ^ iv[ i ] );
	    System.arraycopy( ciphertext, 0, iv, 0, blockSize );

	    return blockSize;
	  }

	protected int encryptBlock (byte[] in, int inOff, int len, byte[] out, int outOff) {
	    // C = E(P xor IV); the new C becomes the IV for the next block.
	    for( int i = 0 ; i < blockSize ; i++ )
	      amalgam[ i ] = (byte)( in[ inOff + i ] ^ iv[ i ] );
	    try {
	      delegationCipher.doFinal( amalgam, 0, blockSize, ciphertext, 0 );
	    } catch( IllegalBlockSizeException | BadPaddingException | ShortBufferException e ) { }

	    // On an out-of-range copy, the buffer sizes are printed and the same exception is
	    // rethrown.
	    try {
			System.arraycopy( ciphertext, 0, out, outOff, blockSize );
			System.arraycopy( ciphertext, 0, iv, 0, blockSize );	
	    } catch (RuntimeException re) {
	    	System.out.println("Algorithm" + delegationCipher.getAlgorithm());
	    	System.out.println("paddingName[" + paddingName + "]," +
	    			"ciphertext[" + ciphertext.length + "], 0," +
	    			" out[" + out.length + "], outOff[" + outOff + "], blockSize[" + blockSize + "]");

	    	System.out.println("paddingName[" + paddingName + "]," +
	    			"ciphertext[" + ciphertext.length + "], 0," +
	    			" iv[" + iv.length + "], 0, blockSize[" + blockSize + "]");
	    	
	    	throw re;
	    }

	    return blockSize;
	  }

	/** 
	 * Recieves <pre>in</pre> and performs the CBC algorithm with them.
	 * @param  in      Input to be processed
	 * @param  inOff   Offset in input for the transform
	 * @param  len     Length of input for the transform
	 * @param  out     Output buffer
	 * @param  outOff  Offset in output buffer
	 * @return         The number of processed bytes
	 */
	protected int engineTransformBlock (byte[] in, int inOff, int len, byte[] out,
	                                    int outOff) {
	    // Any other cipherMode writes nothing and returns 0.
	    if( cipherMode == Cipher.ENCRYPT_MODE )
	      return encryptBlock( in, inOff, len, out, outOff );
	    else if( cipherMode == Cipher.DECRYPT_MODE )
	      return decryptBlock( in, inOff, len, out, outOff );
	    else return 0;
	  }
}
