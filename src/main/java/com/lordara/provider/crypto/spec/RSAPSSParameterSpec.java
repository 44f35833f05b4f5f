package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/** RSASSA-PSS parameters: a fixed salt (signing) or only the salt length (verifying). */
public class RSAPSSParameterSpec implements AlgorithmParameterSpec {
	private byte[] salt;
	private int size;

	public RSAPSSParameterSpec(byte[] salt) {
		this.salt = salt;
		this.size = salt.length;
	}

	public RSAPSSParameterSpec(int size) {
		this.size = size;
	}

	public byte[] getSalt() {
		return salt;
	}

	public int getSize() {
		return size;
	}
}
