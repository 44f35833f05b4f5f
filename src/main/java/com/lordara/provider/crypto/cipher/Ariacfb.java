/*
 * Sets up ARIA in CFB mode by handing the provider's unpadded ARIA/ECB block cipher to
 * CFBISOWrapper.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * CFB 모드 동작 ARIA 알고리즘 객체.
 * 
 */
public class Ariacfb extends CFBISOWrapper{
	/**
	 * Fails if LordaraProvider or its ARIA/ECB/NoPadding cipher cannot be found.
	 */
	public Ariacfb() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("ARIA/ECB/NoPadding", LordaraProvider.NAME));
	}
}
