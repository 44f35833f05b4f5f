package com.lordara.provider.crypto.mac;

/** HMAC over SHA512. */
public class HMACwithSHA512 extends HMAC {
	public HMACwithSHA512() {
		super("SHA512");
	}
}
