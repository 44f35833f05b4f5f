package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;

/**
 * Keccak-f[1600] sponge shared by the SHA3_* digests (FIPS 202). The 200-byte state is kept by the
 * subclass; lanes are read little-endian.
 */
public abstract class SHA3 extends MessageDigest {
	private static final long[] RC = new long[24];
	private static final int[] ROT = new int[25];
	private static final int[] PI = new int[25];

	static {
		// round constants from the LFSR x^8 + x^6 + x^5 + x^4 + 1
		int r = 1;
		for (int i = 0; i < 24; i++) {
			long c = 0;
			for (int j = 0; j < 7; j++) {
				if ((r & 1) != 0) c ^= 1L << ((1 << j) - 1);
				r = (r & 0x80) != 0 ? ((r << 1) ^ 0x71) & 0xff : (r << 1) & 0xff;
			}
			RC[i] = c;
		}
		// rho offsets and pi positions
		int x = 1, y = 0;
		for (int t = 0; t < 24; t++) {
			ROT[x + 5 * y] = ((t + 1) * (t + 2) / 2) % 64;
			int nx = y, ny = (2 * x + 3 * y) % 5;
			x = nx;
			y = ny;
		}
		for (x = 0; x < 5; x++)
			for (y = 0; y < 5; y++)
				PI[x + 5 * y] = y + 5 * ((2 * x + 3 * y) % 5);
	}

	protected SHA3(String algorithm) {
		super(algorithm);
	}

	/** One Keccak-f[1600] permutation of the byte state. */
	protected static void keccakf(byte[] state) {
		long[] a = new long[25];
		for (int i = 0; i < 25; i++)
			for (int b = 0; b < 8; b++)
				a[i] |= (state[8 * i + b] & 0xffL) << (8 * b);
		long[] c = new long[5];
		long[] t = new long[25];
		for (int round = 0; round < 24; round++) {
			for (int x = 0; x < 5; x++) c[x] = a[x] ^ a[x + 5] ^ a[x + 10] ^ a[x + 15] ^ a[x + 20];
			for (int x = 0; x < 5; x++) {
				long d = c[(x + 4) % 5] ^ Long.rotateLeft(c[(x + 1) % 5], 1);
				for (int y = 0; y < 25; y += 5) a[x + y] ^= d;
			}
			for (int i = 0; i < 25; i++) t[PI[i]] = Long.rotateLeft(a[i], ROT[i]);
			for (int y = 0; y < 25; y += 5)
				for (int x = 0; x < 5; x++)
					a[x + y] = t[x + y] ^ (~t[(x + 1) % 5 + y] & t[(x + 2) % 5 + y]);
			a[0] ^= RC[round];
		}
		for (int i = 0; i < 25; i++)
			for (int b = 0; b < 8; b++)
				state[8 * i + b] = (byte) (a[i] >>> (8 * b));
	}

	/**
	 * Pads the absorbed data (end_offset bytes of the current block) with the domain suffix and the
	 * final bit, then squeezes digestLength bytes. rate is in bits.
	 */
	protected static void keccak_squeeze(byte[] state, byte[] digest, int end_offset, int digestLength, int rate, int suffix) {
		int rateBytes = rate / 8;
		state[end_offset] ^= (byte) suffix;
		state[rateBytes - 1] ^= (byte) 0x80;
		keccakf(state);
		int done = 0;
		while (true) {
			int n = Math.min(rateBytes, digestLength - done);
			System.arraycopy(state, 0, digest, done, n);
			done += n;
			if (done >= digestLength) break;
			keccakf(state);
		}
	}
}
