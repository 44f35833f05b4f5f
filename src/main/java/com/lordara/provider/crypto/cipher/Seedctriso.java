package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

/**
 * SEED CTR ISO 모드 암호 객체.
 * 
 */
public class Seedctriso extends CTRISOWrapper {
	/**
	 * Builds CTR mode through CTRISOWrapper over the provider's unpadded SEED ECB block cipher.
	 */
	public Seedctriso() throws NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException {
		super(Cipher.getInstance("SEED/ECB/NoPadding", LordaraProvider.NAME));
	}
}
