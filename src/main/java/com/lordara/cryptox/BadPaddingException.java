package com.lordara.cryptox;

/** The module's BadPaddingException; a javax.crypto.BadPaddingException, so either catch takes it. */
public class BadPaddingException extends javax.crypto.BadPaddingException {
	private static final long serialVersionUID = 1L;

	public BadPaddingException() {
		super();
	}

	public BadPaddingException(String message) {
		super(message);
	}
}
