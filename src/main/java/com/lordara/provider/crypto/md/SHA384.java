/*
 * Gives the SHA-384 digest by passing each _engine call to a BouncyCastle SHA384Digest held in
 * core, and clone gives each copy its own running state.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;
import com.lordara.provider.crypto.SelfTest;

import org.bouncycastle.crypto.digests.SHA384Digest;

/** SHA-384; the compression function is BouncyCastle's SHA384Digest. */
public class SHA384 extends MessageDigest implements Cloneable {
	private SHA384Digest core = new SHA384Digest();

	public SHA384() {
		super("SHA-384");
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
		SHA384 copy = (SHA384) super.clone();
		// super.clone() copies only the field reference, so without this new digest built from
		// core's current state both objects would feed one SHA384Digest.
		copy.core = new SHA384Digest(core);
		return copy;
	}
}
