package com.lordara.cryptox.util;

import java.io.IOException;

/** Base64 (RFC 2045 alphabet) of bytes, with or without 64-character lines. */
public final class Base64Util {
	private Base64Util() {
	}

	public static byte[] encode(byte[] data) throws IOException {
		return encode(data, true);
	}

	public static byte[] encode(byte[] data, boolean lineBreak) throws IOException {
		if (data == null) {
			throw new IOException("input is null");
		}
		java.util.Base64.Encoder encoder = lineBreak
				? java.util.Base64.getMimeEncoder(64, new byte[] {'\n'})
				: java.util.Base64.getEncoder();
		return encoder.encode(data);
	}

	public static byte[] decode(byte[] data) throws IOException {
		try {
			return java.util.Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
