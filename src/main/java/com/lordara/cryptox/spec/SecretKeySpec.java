package com.lordara.cryptox.spec;

import java.security.spec.KeySpec;

/** Raw secret key bytes with their algorithm name. */
public class SecretKeySpec extends javax.crypto.spec.SecretKeySpec implements KeySpec {
	private static final long serialVersionUID = 1L;

	public SecretKeySpec(byte[] key, String algorithm) {
		super(key, algorithm);
	}

	public SecretKeySpec(byte[] key, int offset, int len, String algorithm) {
		super(key, offset, len, algorithm);
	}
}
