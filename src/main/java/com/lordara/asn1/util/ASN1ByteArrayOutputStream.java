package com.lordara.asn1.util;

import java.io.ByteArrayOutputStream;

/** Byte buffer of an encoder: the number of bytes written and a copy of them. */
public class ASN1ByteArrayOutputStream extends ByteArrayOutputStream {

	public int getValidBytes() {
		return count;
	}

	public byte[] getBuffer() {
		return toByteArray();
	}
}
