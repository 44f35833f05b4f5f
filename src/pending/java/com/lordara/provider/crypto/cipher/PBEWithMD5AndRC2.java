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

/**
 * Password based encryption based on MD5 and RC2.
 * RFC2898에서 정의된 것과 같으며(pkcs5 version1), 파라미터는 박싱된 것만 지원한다.
 * package자체에서 생성되는 파라미터(AlgorithmParameters<kesy, value, salt>)를 이용할 경우 실행시 에러가 발생 한다.
 * MD5 기반 PBE실행시 paddng mode는 pkcs5padding이어야 한다. 
 *
 * @see com.lordara.provider.pkcs.pkcs5.PBKDF1
 * @see com.lordara.provider.crypto.cipher.RC2cbc
 */ 
public class PBEWithMD5AndRC2 extends RC2cbc {
	/**
	 * PBEWithMD5AndRC2의 생성자로, 기본 동작하도록 super가 호출된다.
	 */
	public PBEWithMD5AndRC2()
		throws NoSuchPaddingException, 
		NoSuchAlgorithmException, NoSuchProviderException
	{
		super();
	}

	/**
	 * PBEWithMD5AndRC2용 JCE96 Key관리자 함수 engineInit를 재정의한다.
	 * MD5을 이용해 key와 iv를 유도한다.
	 *
	 * @param opmode the operation mode of this cipher
	 *  ENCRYPT_MODE나 DECRYPT_MODE중 하나여야 한다. 
	 * @param key The key to use with the cipher algorithm. 
	 * It can be com.lordara.provider.pkcs.pkcs5.PBEKey.
	 * @param params the PBE parameters (salt and iteration count).
	 			it can be com.lordara.cryptox.spec.PBEParameterSpec 
	 * @param random the source of randomness, passed on to the RC2 cipher.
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
			throw new InvalidAlgorithmParameterException("No MD5");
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

		super.engineInit(opmode,
			new RC2Key(deskey_byte),
			new RC2ParameterSpec(64, iv_byte),
			random);
	}

	/**
	 * PBEWithMD5AndRC2에서 사용되지 않는다. exception이 발생한다.
	 */
	public void engineInit(int opmode, Key key, SecureRandom random)
		throws InvalidKeyException
	{
		throw new InvalidKeyException("PBEParameterSpec is needed");
	}

	/**
	 * PBEWithMD5AndRC2에서 사용되지 않는다. exception이 발생한다.
	 */
	public void 
		engineInit(int opmode, Key key, AlgorithmParameters params,
			 SecureRandom random)
		throws InvalidAlgorithmParameterException
	{
		throw new InvalidAlgorithmParameterException(
			"PBEParameterSpec is needed");
	}
}
