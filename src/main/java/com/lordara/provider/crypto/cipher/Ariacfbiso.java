/*
 * Builds the same CFBISOWrapper over ARIA/ECB/NoPadding as Ariacfb, so the two classes behave
 * identically.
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
public class Ariacfbiso extends CFBISOWrapper{
	/**
	 * Fails if LordaraProvider or its ARIA/ECB cipher cannot be found.
	 */
	public Ariacfbiso() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("ARIA/ECB/NoPadding", LordaraProvider.NAME));
	}
}
