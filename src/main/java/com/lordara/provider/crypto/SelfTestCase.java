package com.lordara.provider.crypto;

/** One known-answer (or pairwise) test of the module; a failure throws KSXRuntimeException. */
public interface SelfTestCase {
	void selfTest();
}
