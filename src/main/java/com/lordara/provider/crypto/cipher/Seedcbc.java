package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * CBC 모드 동작 SEED 알고리즘 객체.
 * 
 */
public class Seedcbc extends CBCWrapper {
	/**
	 * Builds CBC mode over the provider's unpadded SEED ECB block cipher, with PKCS5Padding set as
	 * the default.
	 */
	public Seedcbc() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("SEED/ECB/NoPadding", LordaraProvider.NAME));
		this.engineSetPadding("PKCS5Padding");
	}
}
