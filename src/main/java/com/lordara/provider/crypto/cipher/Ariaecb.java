/*
 * Sets up ARIA in ECB mode by wrapping the provider's raw ARIA/ECB/NoPadding cipher in ECBWrapper.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * ECB 모드 동작 ARIA 알고리즘 객체.
 * 
 */
public class Ariaecb extends ECBWrapper{
	public Ariaecb() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("ARIA/ECB/NoPadding", LordaraProvider.NAME));
		// PKCS5Padding becomes the default, so plaintext need not be a whole number of blocks.
		this.engineSetPadding("PKCS5Padding");
	}
}
