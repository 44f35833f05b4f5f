package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * ECB 모드 동작 SEED 알고리즘 객체.
 * 
 */
public class Seedecb extends ECBWrapper{
	/**
	 * Wraps the unpadded SEED ECB cipher and sets PKCS5Padding as the default.
	 */
	public Seedecb() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("SEED/ECB/NoPadding", LordaraProvider.NAME));
		this.engineSetPadding("PKCS5Padding");
	}
}
