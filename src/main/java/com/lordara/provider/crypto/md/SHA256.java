/*
 * Delegates every engine call to one SHA256Digest instance, which owns all hashing state.
 */
package com.lordara.provider.crypto.md;

import com.lordara.cryptox.MessageDigest;
import com.lordara.provider.crypto.SelfTest;

import org.bouncycastle.crypto.digests.SHA256Digest;

/** SHA-256; the compression function is BouncyCastle's SHA256Digest. */
public class SHA256 extends MessageDigest implements Cloneable {
	private SHA256Digest core = new SHA256Digest();

	public SHA256() {
		super("SHA-256");
		SelfTest.checkKSXRunnable();
	}

	protected byte[] _engineDigest() {
		byte[] out = new byte[core.getDigestSize()];
		// BouncyCastle's doFinal leaves the digest reset, so the next update starts a new message.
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
		// super.clone copies only the reference, so the core is duplicated with its copy
		// constructor; without it, both objects would share one running hash state.
		SHA256 copy = (SHA256) super.clone();
		copy.core = new SHA256Digest(core);
		return copy;
	}
}
