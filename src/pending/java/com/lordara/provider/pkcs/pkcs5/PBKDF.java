/*
 * Holds the shared inputs of a password-based key derivation and checks them; subclasses fill them
 * in through these setters, then implement process to produce the derived bytes.
 */
package com.lordara.provider.pkcs.pkcs5;

import java.security.InvalidParameterException;

public abstract class PBKDF {
	protected int dkLen;
	protected int iterationCount;
	protected byte[] password;
	protected byte[] salt;

	/**
	 * Zero passes this check; PBKDF1 reads zero as "use the full digest length".
	 */
	protected void setDerivedKeyLength(int L) {
		dkLen = L;
		if (dkLen < 0) {
			throw new InvalidParameterException(
					"Derived Key length must be positive");
		}
	}

	protected void setIterationCount(int c) {
		iterationCount = c;
		if (iterationCount <= 0) {
			throw new InvalidParameterException("Iteration count must be positive");
		}
	}

	protected void setPassword(PBEKey pw) {
		password = pw.getEncoded();
	}

	protected void setSalt(byte[] s) {
		salt = s;
	}

	abstract public byte[] process();

	public void zeroize() {
		password = null;
		salt = null;
	}
}
