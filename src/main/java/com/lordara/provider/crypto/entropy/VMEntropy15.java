package com.lordara.provider.crypto.entropy;

import java.nio.ByteBuffer;

/**
 * VM state sample for Java 5 and later: timers, memory figures, thread and object identities and
 * 32 bytes of the platform's seed generator.
 */
public class VMEntropy15 extends VMEntropy {
	public byte[] getSystementropy() {
		Runtime rt = Runtime.getRuntime();
		ByteBuffer buf = ByteBuffer.allocate(64);
		buf.putLong(System.nanoTime());
		buf.putLong(System.currentTimeMillis());
		buf.putLong(rt.freeMemory());
		buf.putInt(System.identityHashCode(new Object()));
		buf.putInt((int) Thread.currentThread().getId());
		buf.put(new java.security.SecureRandom().generateSeed(32));
		return buf.array();
	}
}
