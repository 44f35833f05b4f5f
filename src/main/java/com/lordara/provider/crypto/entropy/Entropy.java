package com.lordara.provider.crypto.entropy;

/** A source of seed material: collection(algo) gives a digest of sampled system state. */
public interface Entropy {
	byte[] collection(String algo);

	void clear();
}
