/*
 * Adapts the JCA's AlgorithmParametersSpi for subclasses that implement the underscore methods;
 * engineGetParameterSpec is the one wrapper that adds work, checking the returned spec's class.
 */
package com.lordara.cryptox;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * Each engine method only forwards to its underscore twin, which subclasses implement.
 */
public abstract class AlgorithmParametersSpi extends java.security.AlgorithmParametersSpi {

	protected abstract void _engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException;

	protected abstract void _engineInit(byte[] params) throws IOException;

	/**
	 * The single-argument form takes the encoded parameters in their primary format; this one also
	 * names the format.
	 */
	protected abstract void _engineInit(byte[] params, String format) throws IOException;

	/**
	 * Takes a raw Class and returns the base spec type, leaving the check against the requested
	 * class to the wrapper below.
	 */
	protected abstract AlgorithmParameterSpec _engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException;

	protected abstract byte[] _engineGetEncoded() throws IOException;

	protected abstract byte[] _engineGetEncoded(String format) throws IOException;

	protected abstract String _engineToString();

	protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
		_engineInit(paramSpec);
	}

	protected void engineInit(byte[] params) throws IOException {
		_engineInit(params);
	}

	protected void engineInit(byte[] params, String format) throws IOException {
		_engineInit(params, format);
	}

	protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(Class<T> paramSpec)
			throws InvalidParameterSpecException {
		AlgorithmParameterSpec spec = _engineGetParameterSpec(paramSpec);
		// A spec of another class, or null, fails isInstance, so the caller gets
		// InvalidParameterSpecException rather than a ClassCastException or null.
		if (!paramSpec.isInstance(spec)) {
			throw new InvalidParameterSpecException("not a " + paramSpec.getName());
		}
		return paramSpec.cast(spec);
	}

	protected byte[] engineGetEncoded() throws IOException {
		return _engineGetEncoded();
	}

	protected byte[] engineGetEncoded(String format) throws IOException {
		return _engineGetEncoded(format);
	}

	protected String engineToString() {
		return _engineToString();
	}
}
