package com.lordara.cryptox.util;

/** Little-endian byte and word conversions. */
public final class ByteConverter {
	private ByteConverter() {
	}

	/** Reads count 64-bit little-endian words from src at srcOff into dst at dstOff. */
	public static void toU64(byte[] src, int srcOff, long[] dst, int dstOff, int count) {
		for (int i = 0; i < count; i++) {
			long v = 0;
			for (int b = 7; b >= 0; b--) {
				v = (v << 8) | (src[srcOff + 8 * i + b] & 0xFFL);
			}
			dst[dstOff + i] = v;
		}
	}
}
