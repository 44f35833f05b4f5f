package com.lordara.provider.crypto.mac;

/** HMAC over SHA256. */
public class HMACwithSHA256 extends HMAC {
	public HMACwithSHA256() {
		super("SHA256");
	}
}
