package com.lordara.cryptox;

/** The module's ShortBufferException; a javax.crypto.ShortBufferException, so either catch takes it. */
public class ShortBufferException extends javax.crypto.ShortBufferException {
	private static final long serialVersionUID = 1L;

	public ShortBufferException() {
		super();
	}

	public ShortBufferException(String message) {
		super(message);
	}
}
