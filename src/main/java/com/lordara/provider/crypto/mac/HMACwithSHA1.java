package com.lordara.provider.crypto.mac;

/** HMAC over SHA1. */
public class HMACwithSHA1 extends HMAC {
	public HMACwithSHA1() {
		super("SHA1");
	}
}
