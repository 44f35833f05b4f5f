package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * OFB 모드 동작 SEED 알고리즘 객체.
 * 
 */
public class Seedofbiso extends OFBISOWrapper{
	/**
	 * Builds OFB through OFBISOWrapper over the provider's unpadded SEED ECB block cipher.
	 */
	public Seedofbiso() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("SEED/ECB/NoPadding", LordaraProvider.NAME));
	}
}
