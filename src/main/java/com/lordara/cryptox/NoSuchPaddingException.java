package com.lordara.cryptox;

/** The module's NoSuchPaddingException; a javax.crypto.NoSuchPaddingException, so either catch takes it. */
public class NoSuchPaddingException extends javax.crypto.NoSuchPaddingException {
	private static final long serialVersionUID = 1L;

	public NoSuchPaddingException() {
		super();
	}

	public NoSuchPaddingException(String message) {
		super(message);
	}
}
