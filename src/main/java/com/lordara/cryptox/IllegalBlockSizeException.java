package com.lordara.cryptox;

/** The module's IllegalBlockSizeException; a javax.crypto.IllegalBlockSizeException, so either catch takes it. */
public class IllegalBlockSizeException extends javax.crypto.IllegalBlockSizeException {
	private static final long serialVersionUID = 1L;

	public IllegalBlockSizeException() {
		super();
	}

	public IllegalBlockSizeException(String message) {
		super(message);
	}
}
