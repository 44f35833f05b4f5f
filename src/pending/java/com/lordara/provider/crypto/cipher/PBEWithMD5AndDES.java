package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.spec.IvParameterSpec;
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

/**
 * Password based encryption based on MD5 and DES
 * MD5으로 정의된 pkcs5 version1을 따른다.
 * MD5 기반 PBE실행시 paddng mode는 pkcs5padding이어야 한다. 
 * 다른 파라미터는 적용되지 않는다.
 * 
 * @see com.lordara.provider.pkcs.pkcs5.PBKDF1
 * @see com.lordara.provider.crypto.cipher.DEScbc
 */
public class PBEWithMD5AndDES extends DEScbc {
	/**
	 * PBEWithMD5AndDES의 생성자로, 기본 동작하도록 super가 호출된다.
	 */
	public PBEWithMD5AndDES()
		throws NoSuchPaddingException,
		NoSuchAlgorithmException, NoSuchProviderException
	{
		super();
	}

	/**
	 * PBEWithMD5AndDES용 JCE96 Key관리자 함수 engineInit를 재정의한다.
	 * MD5을 이용해 key와 iv를 유도한다.
	 *
	 * @param opmode the operation mode of this cipher
	 *  this should be one of <code>ENCRYPT_MODE</code> or 
	 *  <code>DECRYPT_MODE</code>.
	 * @param key The key to use with the cipher algorithm. 
	 * It can be com.lordara.provider.pkcs.pkcs5.PBEKey.
	 * @param params the PBE parameters (salt and iteration count).
	 			it can be com.lordara.cryptox.spec.PBEParameterSpec 
	 * @param random the source of randomness, passed on to the DES cipher.
	 * @exception InvalidAlgorithmParameterException if params is not 
	 * correct.
	 * @exception InvalidKeyException if key is not correct.
	 */
	public void 
		engineInit(int opmode, Key key, 
			AlgorithmParameterSpec params, SecureRandom random)
		throws InvalidAlgorithmParameterException, InvalidKeyException
	{
		byte[] deskey_byte = new byte[8];
		byte[] iv_byte = new byte[8];

		if(params instanceof PBEParameterSpec)
			params = (AlgorithmParameterSpec)AutoJCE.toJCEX(params);
		try {
			byte[] tmp = (new PBKDF1((PBEKey)key,
				(com.lordara.cryptox.spec.PBEParameterSpec)params,
				MessageDigest.getInstance("MD5",
				LordaraProvider.NAME), 16)).process();

			System.arraycopy(tmp, 0, deskey_byte, 0, 8);
			System.arraycopy(tmp, 8, iv_byte, 0, 8);

			for(int i=0; i<tmp.length; i++)
				tmp[i] = 0;
		} catch(NoSuchAlgorithmException nsae) {
			throw new InvalidAlgorithmParameterException("No MD5");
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

		super.engineInit(opmode, new DESKey(deskey_byte),
			new IvParameterSpec(iv_byte), random);
	}

	/**
	 * PBEWithMD5AndDES에서 사용되지 않는다. exception이 발생한다.
	 */
	public void engineInit(int opmode, Key key, SecureRandom random)
		throws InvalidKeyException
	{
		throw new InvalidKeyException("PBEParameterSpec is needed");
	}

	/**
	 * PBEWithMD5AndDES에서 사용되지 않는다. exception이 발생한다.
	 */
	public void 
		engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) 
		throws InvalidAlgorithmParameterException
	{
		throw new InvalidAlgorithmParameterException(
			"PBEParameterSpec is needed");
	}
}
