/*
 * Sets up ARIA in CTR mode by wrapping the provider's unpadded ARIA/ECB block cipher in
 * CTRISOWrapper.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * ARIA CTR ISO 모드 암호 객체.
 * 
 */
public class Ariactriso extends CTRISOWrapper {
	/**
	 * Fails if LordaraProvider or its ARIA/ECB cipher cannot be found.
	 */
	public Ariactriso() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("ARIA/ECB/NoPadding", LordaraProvider.NAME));
	}
}
