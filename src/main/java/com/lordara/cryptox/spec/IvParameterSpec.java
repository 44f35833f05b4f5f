package com.lordara.cryptox.spec;

/** Initialization vector of a block cipher mode. */
public class IvParameterSpec extends javax.crypto.spec.IvParameterSpec {

	public IvParameterSpec(byte[] iv) {
		super(iv);
	}

	public IvParameterSpec(byte[] iv, int offset, int len) {
		super(iv, offset, len);
	}
}
