package com.lordara.provider.crypto.random;

/** Hash_DRBG (NIST SP 800-90A) over SHA1. */
public class HASHDRBGSHA1 extends HashDRBG {
	public HASHDRBGSHA1() {
		super("SHA1");
	}
}
