package com.lordara.cryptox;

/**
 * Redeclares the engine methods so that each one forwards to the underscore method a subclass
 * implements.
 */
public abstract class SecureRandomSpi extends java.security.SecureRandomSpi {
	private static final long serialVersionUID = 1L;

	protected abstract byte[] _engineGenerateSeed(int numBytes);

	protected abstract void _engineNextBytes(byte[] bytes);

	protected abstract void _engineSetSeed(byte[] seed);

	protected byte[] engineGenerateSeed(int numBytes) {
		return _engineGenerateSeed(numBytes);
	}

	protected void engineNextBytes(byte[] bytes) {
		_engineNextBytes(bytes);
	}

	protected void engineSetSeed(byte[] seed) {
		_engineSetSeed(seed);
	}
}
