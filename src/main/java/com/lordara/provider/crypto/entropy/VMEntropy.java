package com.lordara.provider.crypto.entropy;

/** One sample of the running VM's state (at most 64 bytes), loaded by EntropyAdapter by name. */
public abstract class VMEntropy {
	public abstract byte[] getSystementropy();
}
