/*
 * Streams input byte by byte into a 64-byte block and compresses it each time it fills, adding the
 * result into five chaining words. The fields h, block, blen and count carry state between
 * updates. Digesting appends the padding and the length through the same update path, writes h out
 * little-endian, then resets. So the engine is ready for a new message after every digest.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;
import com.lordara.provider.crypto.SelfTest;

import java.util.Arrays;

/**
 * HAS-160 (TTAS.KO-12.0011/R2): 160-bit digest, 64-byte blocks, little-endian words and length,
 * 4 rounds of 20 steps over the 16 message words plus 4 XOR-combined words per round.
 */
public class HAS160 extends MessageDigest {
	private static final int[] IV = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476, 0xc3d2e1f0};
	private static final int[] K = {0x00000000, 0x5a827999, 0x6ed9eba1, 0x8f1bbcdc};
	/**
	 * Left rotation applied to A in each of the 20 steps; the same table serves all four rounds.
	 */
	private static final int[] S1 = {5, 11, 7, 15, 6, 13, 8, 14, 7, 12, 9, 11, 8, 15, 6, 12, 9, 14, 5, 13};
	/**
	 * Per-round rotation of B as it moves into C.
	 */
	private static final int[] S2 = {10, 17, 25, 30};
	/** per round: the four words X16..X19 each as the XOR of these message words */
	private static final int[][] XW = {
			{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15},
			{3, 6, 9, 12, 15, 2, 5, 8, 11, 14, 1, 4, 7, 10, 13, 0},
			{12, 5, 14, 7, 0, 9, 2, 11, 4, 13, 6, 15, 8, 1, 10, 3},
			{7, 2, 13, 8, 3, 14, 9, 4, 15, 10, 5, 0, 11, 6, 1, 12}};
	/** per round: the message word order of the 20 steps (16..19 = the combined words) */
	private static final int[][] ORDER = {
			{18, 0, 1, 2, 3, 19, 4, 5, 6, 7, 16, 8, 9, 10, 11, 17, 12, 13, 14, 15},
			{18, 3, 6, 9, 12, 19, 15, 2, 5, 8, 16, 11, 14, 1, 4, 17, 7, 10, 13, 0},
			{18, 12, 5, 14, 7, 19, 0, 9, 2, 11, 16, 4, 13, 6, 15, 17, 8, 1, 10, 3},
			{18, 7, 2, 13, 8, 19, 3, 14, 9, 4, 16, 15, 10, 5, 0, 17, 11, 6, 1, 12}};

	private int[] h = new int[5];
	private byte[] block = new byte[64];
	private int blen;
	private long count;

	public HAS160() {
		super("HAS160");
		SelfTest.checkKSXRunnable();
		_engineReset();
	}

	private void compress(byte[] b, int off) {
		// Slots 0..15 hold the block's words and slots 16..19 the combined words, rebuilt at the
		// start of each round.
		int[] x = new int[20];
		for (int i = 0; i < 16; i++) {
			int p = off + 4 * i;
			x[i] = (b[p] & 0xff) | (b[p + 1] & 0xff) << 8 | (b[p + 2] & 0xff) << 16 | (b[p + 3] & 0xff) << 24;
		}
		int A = h[0], B = h[1], C = h[2], D = h[3], E = h[4];
		for (int r = 0; r < 4; r++) {
			for (int k = 0; k < 4; k++) {
				int[] w = XW[r];
				// Round 1 example: x[16] = x3 ^ x6 ^ x9 ^ x12, from the first four entries of
				// XW[1].
				x[16 + k] = x[w[4 * k]] ^ x[w[4 * k + 1]] ^ x[w[4 * k + 2]] ^ x[w[4 * k + 3]];
			}
			for (int j = 0; j < 20; j++) {
				int f;
				// Round 0 uses the choice function, round 2 uses C ^ (B | ~D), and rounds 1 and 3
				// use the three-way XOR.
				if (r == 0) f = (B & C) | (~B & D);
				else if (r == 2) f = C ^ (B | ~D);
				else f = B ^ C ^ D;
				int t = Integer.rotateLeft(A, S1[j]) + f + E + x[ORDER[r][j]] + K[r];
				E = D;
				D = C;
				C = Integer.rotateLeft(B, S2[r]);
				B = A;
				A = t;
			}
		}
		h[0] += A;
		h[1] += B;
		h[2] += C;
		h[3] += D;
		h[4] += E;
	}

	protected byte[] _engineDigest() {
		// The bit length is taken before padding, because the padding bytes below also pass
		// through _engineUpdate and raise count.
		long bits = count << 3;
		_engineUpdate((byte) 0x80);
		while (blen != 56) _engineUpdate((byte) 0);
		for (int i = 0; i < 8; i++) _engineUpdate((byte) (bits >>> (8 * i)));
		byte[] out = new byte[20];
		// Byte i is byte (i & 3) of word h[i >> 2], low byte first.
		for (int i = 0; i < 20; i++) out[i] = (byte) (h[i >> 2] >>> ((i & 3) << 3));
		_engineReset();
		return out;
	}

	protected int _engineGetDigestLength() {
		return 20;
	}

	protected void _engineReset() {
		System.arraycopy(IV, 0, h, 0, 5);
		Arrays.fill(block, (byte) 0);
		blen = 0;
		count = 0;
	}

	protected void _engineUpdate(byte input) {
		block[blen++] = input;
		count++;
		if (blen == 64) {
			compress(block, 0);
			blen = 0;
		}
	}

	protected void _engineUpdate(byte[] input, int offset, int len) {
		for (int i = 0; i < len; i++) _engineUpdate(input[offset + i]);
	}
}
