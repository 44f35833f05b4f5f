/*
 * Implements cipher feedback on top of a stream wrapper: each call enciphers the register iv
 * through the wrapped cipher to get keystream, XORs it with the data, then passes ciphertext to
 * shiftBuffer so it feeds the next step. Block calls handle len bytes at once, and byte calls one
 * byte using keystream byte 0. Both directions share the same keystream and differ only in which
 * bytes are shifted in.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;

import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * <code>CFBWrapper</code> is an implementation of CFB mode which is a mode of
 * operation. It wraps a cipher algorithm and implements the operation mode.
 * 
 */
public abstract class CFBWrapper extends StreamWrapper {
  public CFBWrapper (Cipher algorithm) { 
    super (algorithm);
  }

  protected void _engineSetMode (String mode) throws NoSuchAlgorithmException {
    if( mode.equals ("CFB") || mode.equals ("") )
      return;
    else throw new NoSuchAlgorithmException ("This is CFB mode. Cannot change to "
                                             + mode);
    
  }
  
  /* (non-Javadoc)
   * @see com.lordara.provider.crypto.cipher.StreamWrapper#decryptBlock(byte[], int, byte[], int, int)
   */
  protected void decryptBlock (byte[] in, int inOff, byte[] out, int outOff, int len) {
    byte[] key = null;

    try
    {
      // If doFinal fails, key stays null, and the method returns without writing out or shifting
      // the register.
      key = delegationCipher.doFinal (iv);
    } catch (IllegalBlockSizeException e) {
     
    } catch (BadPaddingException e) {      
    }

    if (key == null)
      return;
    
    try {
      for (int i = 0; i < len; i++)
        out[i + outOff] = (byte) (key[i] ^ in[i + inOff]);
      
      // Decryption shifts in the incoming ciphertext, not the output. Any exception in the loop or
      // shift is dropped, so out may be left partly written.
      shiftBuffer (in, inOff, len);
    } catch (Exception e) { }
  }
  
  /* (non-Javadoc)
   * @see com.lordara.provider.crypto.cipher.StreamWrapper#decryptByte(byte)
   */
  protected byte decryptByte (byte cipherByte) {
    byte[] key = null, element = null;

    try
    {
      key = delegationCipher.doFinal (iv);
    } catch (IllegalBlockSizeException e) {
    } catch (BadPaddingException e) {
    }

    // On cipher failure, 0 is returned and the register is not shifted.
    if (key == null)
      return 0;
    element = key;

    byte plainByte = (byte) (element[0] ^ cipherByte);
    // The ciphertext byte received, not the plaintext, is shifted in.
    shiftBuffer (cipherByte);
    return plainByte;
  }

  /* (non-Javadoc)
   * @see com.lordara.provider.crypto.cipher.StreamWrapper#encryptBlock(byte[], int, byte[], int, int)
   */
  protected void encryptBlock (byte[] in, int inOff, byte[] out, int outOff, int len) {
    byte[] key = null;

    try
    {
      // Unlike the other methods, every exception from the cipher is caught here.
      key = delegationCipher.doFinal (iv);
    } catch (Exception e) {
    }

    if (key == null)
      return;
    
    try {
      for (int i = 0; i < len; i++)
        out[i + outOff] = (byte) (key[i] ^ in[i + inOff]);

      // Encryption shifts in the ciphertext it just produced.
      shiftBuffer (out, outOff, len);
    } catch (Exception e) { }
  }

  /* (non-Javadoc)
   * @see com.lordara.provider.crypto.cipher.StreamWrapper#encryptByte(byte)
   */
  protected byte encryptByte (byte plainByte) {
    byte[] key = null, element = null;

    try
    {
      key = delegationCipher.doFinal (iv);
    } catch (IllegalBlockSizeException e) {
    } catch (BadPaddingException e) {
    }

    if (key == null)
      return 0;
    element = key;

    byte cipherByte = (byte) (plainByte ^ element[0]);

    // The produced ciphertext byte feeds the register for the next call.
    shiftBuffer (cipherByte);

    return cipherByte;
  }
}
