package com.lordara.provider.crypto.spec;

import java.security.spec.EncodedKeySpec;

/** A private key as the DER encoding of a PKCS#1 RSAPrivateKey (no PKCS#8 wrapper). */
public class PKCS1EncodedPrivateKeySpec extends EncodedKeySpec {

	public PKCS1EncodedPrivateKeySpec(byte[] encodedKey) {
		super(encodedKey);
	}

	public String getFormat() {
		return "PKCS#1";
	}
}
