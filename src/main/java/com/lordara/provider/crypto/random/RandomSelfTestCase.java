package com.lordara.provider.crypto.random;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.provider.crypto.SelfTestCase;

import java.util.Arrays;

/**
 * Hash_DRBG health test: an instantiated generator must give two different, non-constant
 * 32-byte outputs in a row (continuous random number generator test).
 */
public class RandomSelfTestCase implements SelfTestCase {
	public void selfTest() {
		try {
			HashDRBG drbg = new HashDRBG("SHA256");
			byte[] first = new byte[32];
			byte[] second = new byte[32];
			drbg._engineNextBytes(first);
			drbg._engineNextBytes(second);
			if (Arrays.equals(first, second) || Arrays.equals(first, new byte[32])) {
				throw new KSXRuntimeException("HashDRBG SelfTest Failed");
			}
		} catch (KSXRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new KSXRuntimeException("HashDRBG SelfTest Error", e);
		}
	}
}
