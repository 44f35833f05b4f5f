package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

/** RSAES-OAEP parameters: the hash algorithm name and an optional fixed seed (null = random). */
public class RSAOAEPParameterSpec implements AlgorithmParameterSpec {
	private String algorithm;
	private byte[] seed;

	public RSAOAEPParameterSpec(String algorithm, byte[] seed) {
		this.algorithm = algorithm;
		this.seed = seed;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public byte[] getSeed() {
		return seed;
	}
}
