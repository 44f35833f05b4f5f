/*
 * Holds KCDSA domain parameters p, q and g, plus optional generation values J, seed, count and
 * hash name, all returned as given.
 */
package com.lordara.provider.crypto.spec;

import com.lordara.provider.crypto.interfaces.KCDSAParams;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

/** KCDSA domain parameters, with the generation values (J, seed, count, hash) when known. */
public class KCDSAParameterSpec implements AlgorithmParameterSpec, KCDSAParams {
	private BigInteger p, q, g, j;
	private byte[] seed;
	/**
	 * Stays -1, while j, seed and hashName stay null, when the three-value constructor is used,
	 * marking the generation values as unknown.
	 */
	private int count = -1;
	private String hashName;

	public KCDSAParameterSpec(BigInteger p, BigInteger q, BigInteger g) {
		this.p = p;
		this.q = q;
		this.g = g;
	}

	public KCDSAParameterSpec(BigInteger p, BigInteger q, BigInteger g, BigInteger j, byte[] seed, int count, String hashName) {
		this(p, q, g);
		this.j = j;
		// The seed array is kept as passed, not copied.
		this.seed = seed;
		this.count = count;
		this.hashName = hashName;
	}

	public BigInteger getP() {
		return p;
	}

	public BigInteger getQ() {
		return q;
	}

	public BigInteger getG() {
		return g;
	}

	public BigInteger getJ() {
		return j;
	}

	public byte[] getSeed() {
		return seed;
	}

	public int getCount() {
		return count;
	}

	public String getHashName() {
		return hashName;
	}
}
