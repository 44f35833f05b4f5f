package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.Cipher;

import java.security.NoSuchAlgorithmException;

/**
 * OFB 모드 동작 ARIA 알고리즘 객체.
 * 
 */
public class Ariaofb extends OFBWrapper{
	/**
	 * This is the only ARIA mode here that requests ECB without naming LordaraProvider.
	 */
	public Ariaofb() throws NoSuchAlgorithmException {
		super(Cipher.getInstance("ARIA/ECB/NoPadding"));
	}
}
