package com.lordara.provider.crypto.random;

/** Hash_DRBG (NIST SP 800-90A) over SHA384. */
public class HASHDRBGSHA384 extends HashDRBG {
	public HASHDRBGSHA384() {
		super("SHA384");
	}
}
