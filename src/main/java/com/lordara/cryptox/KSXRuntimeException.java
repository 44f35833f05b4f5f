package com.lordara.cryptox;

/**
 * Unchecked error of the crypto module (KS X ISO/IEC 24759 state and self-test failures).
 */
public class KSXRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public KSXRuntimeException() {
		super();
	}

	public KSXRuntimeException(String message) {
		super(message);
	}

	public KSXRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
