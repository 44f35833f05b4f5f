/*
 * Derives an RC2-CBC key and IV from a password key. It runs PBKDF1 with MD2 from the Lordara
 * provider to get 16 bytes: the first 8 become the RC2 key and the next 8 the IV. The inherited
 * RC2cbc engine then runs with PKCS5Padding. Only the AlgorithmParameterSpec form of engineInit
 * works; the other two forms always throw.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.RC2ParameterSpec;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.pkcs.pkcs5.PBEKey;
import com.lordara.provider.pkcs.pkcs5.PBKDF1;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.PBEParameterSpec;

public class PBEWithMD2AndRC2 extends RC2cbc {
	public PBEWithMD2AndRC2()
		throws NoSuchPaddingException,
		NoSuchAlgorithmException, NoSuchProviderException
	{
		super();
	}

	/**
	 * The key must be a PBEKey, and params a PBEParameterSpec from javax.crypto or cryptox. Any
	 * other type fails a cast with ClassCastException.
	 */
	public void engineInit(int opmode, Key key, 
		AlgorithmParameterSpec params, SecureRandom random)
		throws
		InvalidAlgorithmParameterException,
		InvalidKeyException
	{
		byte[] deskey_byte = new byte[8];
		byte[] iv_byte = new byte[8];

		// A javax.crypto spec is converted to the cryptox type before the cast below.
		if(params instanceof PBEParameterSpec)
			params = (AlgorithmParameterSpec)AutoJCE.toJCEX(params);
		try {
			byte[] tmp = (new PBKDF1((PBEKey)key,
				(com.lordara.cryptox.spec.PBEParameterSpec)params,
				MessageDigest.getInstance("MD2",
				LordaraProvider.NAME), 16)).process();

			// first 8 derived bytes are the RC2 key, the next 8 the IV
			System.arraycopy(tmp, 0, deskey_byte, 0, 8);
			System.arraycopy(tmp, 8, iv_byte, 0, 8);

			// Wipes the 16 derived bytes once the key and IV are copied out.
			for(int i=0; i<tmp.length; i++)
				tmp[i] = 0;
		} catch(NoSuchAlgorithmException nsae) {
			throw new InvalidAlgorithmParameterException("No MD2");
		} catch (InvalidParameterException ipe) {
			throw new InvalidAlgorithmParameterException("No MD2");
		} catch (NoSuchProviderException nspe) {
			throw new InvalidAlgorithmParameterException(
				"No "+LordaraProvider.NAME);
		}

		try {
			engineSetPadding("PKCS5Padding");
		} catch(javax.crypto.NoSuchPaddingException e) {
			throw new InvalidAlgorithmParameterException(
				"PKCS5Padding needed");
		}

		// 64 effective key bits match the 8-byte derived key (8 × 8 = 64).
		super.engineInit(opmode,
			new RC2Key(deskey_byte),
			new RC2ParameterSpec(64, iv_byte),
			random);
	}

	/**
	 * Throws because deriving the key needs the salt and iteration count from a spec.
	 */
	public void engineInit(int opmode, Key key, SecureRandom random)
		throws InvalidKeyException
	{
		throw new InvalidKeyException("PBEParameterSpec is needed");
	}

	public void engineInit(
		int opmode, Key key, AlgorithmParameters params,
		SecureRandom random) 
		throws InvalidAlgorithmParameterException
	{
		throw new InvalidAlgorithmParameterException(
			"PBEParameterSpec is needed");
	}
}
