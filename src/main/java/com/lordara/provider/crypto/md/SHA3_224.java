/*
 * Computes SHA3-224 digests with the Keccak sponge. Update calls XOR input into the first 144
 * bytes of a 200-byte state and run keccakf each time that region fills. end_offset carries the
 * count of bytes already absorbed into the current block from one update call to the next. The
 * digest call hands the state, end_offset and rate to keccak_squeeze, then resets.
 */
package com.lordara.provider.crypto.md;

import com.lordara.provider.crypto.SelfTest;

import java.util.Arrays;

public class SHA3_224 extends SHA3 {
	/** The length of digest of this algorithm */
	private static final int DIGEST_LENGTH = 224 / 8;

	/**
	 * Rate in bits is 1600 - 2*224 = 1152, so Block_Size is 144 bytes.
	 */
	private static final int Rate = 200 * 8 -  2 * DIGEST_LENGTH * 8;
	private static final int Block_Size = Rate / 8;

	protected int end_offset;

	protected byte[] state;
	protected int count;

	public SHA3_224() {
		super("SHA3-224");

		state = new byte[200];
		SelfTest.checkKSXRunnable();
		_engineReset();
	}

	protected byte[] _engineDigest() {
		byte[] digest = new byte[DIGEST_LENGTH];
		int digestLength = _engineGetDigestLength();
		keccak_squeeze(state, digest, end_offset, digestLength, Rate, 0x06);
		engineReset();
		return digest;
	}

	protected int _engineGetDigestLength() {
		return DIGEST_LENGTH;
	}

	protected void _engineReset() {
		end_offset = 0;
		count = 0;

		if (state != null) {
			Arrays.fill(state, (byte)0x00);
		}
	}

	protected void _engineUpdate(byte b) {
		engineUpdate(new byte[] {b}, 0, 1);
	}

	protected void _engineUpdate(byte[] data, int offset, int length) {
		int start_offset = offset;
		int len = length;
		int i;
		int process_size = 0;

		while (len > 0) {
			// A partly filled block is topped up first. With end_offset 100 and 60 input bytes, 44
			// bytes go to state[100..143], keccakf runs, and the next pass puts the other 16 at
			// state[0].
			if (end_offset != 0 && end_offset < Block_Size) {
				if ((len + end_offset) < Block_Size) {
					process_size = len + end_offset;
				} else {
					process_size = Block_Size;
				}

				for (i = 0; i < process_size - end_offset; i++) {
					state[end_offset + i] ^= data[i + start_offset];
				}

				start_offset += (process_size - end_offset);
				len -= (process_size - end_offset);
			} else {
				if (len < Block_Size) {
					process_size = len;
				} else {
					process_size = Block_Size;
				}

				for (i = 0; i < process_size; i++) {
					state[i] ^= data[i + start_offset];
				}

				start_offset += process_size;
				len -= process_size;
			}

			// Between calls end_offset stays below Block_Size: a full block is permuted and
			// restarts at 0.
			if (process_size == Block_Size) {
				keccakf(state);
				end_offset = 0;
			} else {
				end_offset = process_size;
			}
		}
	}
}
