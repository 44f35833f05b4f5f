/*
 * Gives the SHA-512 digest by passing each _engine call to a BouncyCastle SHA512Digest held in
 * core, and clone gives each copy its own running state.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;
import com.lordara.provider.crypto.SelfTest;

import org.bouncycastle.crypto.digests.SHA512Digest;

/** SHA-512; the compression function is BouncyCastle's SHA512Digest. */
public class SHA512 extends MessageDigest implements Cloneable {
	private SHA512Digest core = new SHA512Digest();

	public SHA512() {
		super("SHA-512");
		SelfTest.checkKSXRunnable();
	}

	protected byte[] _engineDigest() {
		byte[] out = new byte[core.getDigestSize()];
		core.doFinal(out, 0);
		return out;
	}

	protected int _engineGetDigestLength() {
		return core.getDigestSize();
	}

	protected void _engineReset() {
		core.reset();
	}

	protected void _engineUpdate(byte input) {
		core.update(input);
	}

	protected void _engineUpdate(byte[] input, int offset, int len) {
		core.update(input, offset, len);
	}

	public Object clone() throws CloneNotSupportedException {
		SHA512 copy = (SHA512) super.clone();
		// super.clone() copies only the field reference, so without this new digest built from
		// core's current state both objects would feed one SHA512Digest.
		copy.core = new SHA512Digest(core);
		return copy;
	}
}
