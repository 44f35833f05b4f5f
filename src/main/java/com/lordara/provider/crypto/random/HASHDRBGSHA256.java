package com.lordara.provider.crypto.random;

/** Hash_DRBG (NIST SP 800-90A) over SHA256. */
public class HASHDRBGSHA256 extends HashDRBG {
	public HASHDRBGSHA256() {
		super("SHA256");
	}
}
