package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/** The length of the MAC the provider's MAC engine puts out. */
public class MacParameterSpec implements AlgorithmParameterSpec {
	private int macLength;

	public MacParameterSpec(int macLength) {
		this.macLength = macLength;
	}

	public int getMacLength() {
		return macLength;
	}
}
