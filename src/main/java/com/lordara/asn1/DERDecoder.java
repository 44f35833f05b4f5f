package com.lordara.asn1;

import java.io.InputStream;

/** Distinguished Encoding Rules decoder: a BER decoder that refuses indefinite lengths. */
public class DERDecoder extends BERDecoder {
	public DERDecoder(byte[] encodeStream) {
		super(encodeStream);
		forbidIndef = true;
	}

	public DERDecoder(byte[] encodeStream, int offset, int length) {
		super(encodeStream, offset, length);
		forbidIndef = true;
	}

	public DERDecoder(InputStream is) {
		super(is);
		forbidIndef = true;
	}
}
