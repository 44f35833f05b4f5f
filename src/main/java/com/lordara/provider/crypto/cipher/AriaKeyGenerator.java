package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.KeyGeneratorSpi;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * ARIA용 KeyGenerator 클래스.
 * 
 */
public class AriaKeyGenerator extends KeyGeneratorSpi{

	/**
	 * The key size is in bytes. It is 16 (128 bits) until one of the init methods sets it.
	 */
	int keysize = 16;
	SecureRandom rand;

	/**
	 * <DL>
	 * <DT><B>프로세스:</B></DT>
	 * <DD>1. 입력받은 SecureRandom이 있으면 checkKSXRandom으로 검사하고, 없으면 HASHDRBGSHA256 난수 생성기를 선택한다.</DD>
	 * <DD>2. 선택된 암호난수생성기로부터 keysize바이트(byte) 만큼의 암호 난수를 생성한다.</DD>
	 * <DD>3. 생성된 난수로 AriaKey 오브젝트를 생성한다. 생성에 실패하면 null을 돌려준다.</DD>
	 * </DL>
	 * 
	 * @return javax.crypto.SecretKey
	 * @see KeyGeneratorSpi#_engineGenerateKey()
	 */
	protected javax.crypto.SecretKey _engineGenerateKey() {
		// Without a caller-supplied generator, a HASHDRBGSHA256 is created once and kept in rand
		// for later calls.
		if (rand == null) {
			try {
				this.rand = com.lordara.cryptox.SecureRandom.getInstance("HASHDRBGSHA256", LordaraProvider.NAME);
			} catch (Exception e) {
				throw new RuntimeException(
						"[A] HASHDRBGSHA256 \u745c? ?\u044a?\u247a???? ???\ub4ec????.", e);
			}
		} else {
			// A caller-supplied generator is checked on every call.
			LordaraProvider.checkKSXRandom(this.rand);
		}

		byte[] keyseed = new byte[keysize];
		rand.nextBytes(keyseed);
		try {
			return new AriaKey(keyseed);
		} catch (Exception hwe) {
			return null;
		}
	}

	protected void _engineInit(AlgorithmParameterSpec params,
			SecureRandom random) throws InvalidAlgorithmParameterException {
		throw new InvalidAlgorithmParameterException(
				"Not Support AlgotithmParameterSpec");
	}

	protected void _engineInit(int keysize, SecureRandom random) {
		// The size is given in bytes, so 128 is rejected and 16 is accepted.
		if (keysize != 16 && keysize != 24 && keysize != 32) {
			throw new InvalidParameterException("Invaild key size." +
					"('ARIA ??\u6028?\u7531\u044a??? ?\u317b?? 128,192,256 bit \uf9cd? \uf9de????\u2478????.')");
		}
		this.keysize = keysize;
		this.rand = random;
	}

	protected void _engineInit(SecureRandom random) {
		// The key size defaults to 16 bytes (128 bits).
		this.keysize = 16;
		this.rand = random;
	}
	
}
