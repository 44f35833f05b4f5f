package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * CFB 모드 동작 SEED 알고리즘 객체.
 * 
 */
public class Seedcfbiso extends CFBISOWrapper{
	/**
	 * Uses CFBISOWrapper over unpadded SEED ECB. No padding is set.
	 */
	public Seedcfbiso() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("SEED/ECB/NoPadding", LordaraProvider.NAME));
	}
}
