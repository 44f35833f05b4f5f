/*
 * Turns key specs into SeedKey objects and back again. engineGenerateSecretX is the single path
 * for building keys: a platform spec is first converted to the module's spec type, then its
 * algorithm name and format are checked. The bytes then go to SeedKey, whose length check settles
 * the rest. engineGenerateSecret returns the same result under the platform type, and
 * engineGetKeySpec only handles a SeedKey.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.provider.AutoJCE;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * SEED 용 KeyFactory 클래스 (also registered for SSSS and SEEDX). It makes a SeedKey from a RAW
 * SecretKeySpec of 16 bytes.
 */
public class SeedKeyFactory extends SecretKeyFactorySpi {
	public SeedKeyFactory() {
	}

	protected com.lordara.cryptox.SecretKey engineGenerateSecretX(KeySpec keySpec) throws InvalidKeySpecException {
		if (keySpec instanceof SecretKeySpec) {
			keySpec = (com.lordara.cryptox.spec.SecretKeySpec) AutoJCE.toJCEX(keySpec);
			// A prefix match on the uppercased name, so names such as seed or SSSS pass and other
			// algorithms are refused.
			String algo = ((SecretKeySpec) keySpec).getAlgorithm().toUpperCase();
			if (!algo.startsWith("SEED") && !algo.startsWith("SSSS"))
				throw new InvalidKeySpecException("SecretKeySpec not for SEED");
			if (!"RAW".equals(((SecretKeySpec) keySpec).getFormat()))
				throw new InvalidKeySpecException("Unknown encoding format in KeySpec");
			try {
				return new SeedKey(((SecretKeySpec) keySpec).getEncoded());
			} catch (InvalidKeyException ike) {
				// A wrong key length from SeedKey surfaces as InvalidKeySpecException, the type
				// this method declares.
				throw new InvalidKeySpecException(ike.getMessage());
			}
		}
		throw new InvalidKeySpecException(keySpec.getClass().getName() + " not valid for SEED.");
	}

	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		return (SecretKey) engineGenerateSecretX(keySpec);
	}

	protected KeySpec engineGetKeySpec(com.lordara.cryptox.SecretKey key, Class keySpec) throws InvalidKeySpecException {
		if (key instanceof SeedKey && com.lordara.cryptox.spec.SecretKeySpec.class.isAssignableFrom(keySpec)) {
			return new com.lordara.cryptox.spec.SecretKeySpec(key.getEncoded(), "SEED");
		}
		throw new InvalidKeySpecException("not implemented");
	}

	protected com.lordara.cryptox.SecretKey engineTranslateKeyX(com.lordara.cryptox.SecretKey key) throws InvalidKeyException {
		// An exact, case-sensitive match, unlike the prefix check used when generating keys.
		if (!key.getAlgorithm().equals("SEED"))
			throw new InvalidKeyException("not a SEED key");
		return new SeedKey(key.getEncoded());
	}
}
