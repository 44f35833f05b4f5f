package com.lordara.provider.crypto.random;

/** Hash_DRBG (NIST SP 800-90A) over SHA224. */
public class HASHDRBGSHA224 extends HashDRBG {
	public HASHDRBGSHA224() {
		super("SHA224");
	}
}
