/*
 * Builds and converts ARIA secret keys. Specs become AriaKey objects, AriaKey objects are exported
 * as SecretKeySpec or AriaKeySpec, and other ARIA keys are rebuilt as AriaKey copies. Length
 * checks happen in the AriaKey constructor, and generation rethrows its InvalidKeyException as
 * InvalidKeySpecException with the same message.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.spec.AriaKeySpec;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * ARIA 용 KeyFactory 클래스.
 * 
 */
public class AriaKeyFactory extends SecretKeyFactorySpi {
	public AriaKeyFactory() {
	}

	/**
	 * AriaKey 생성자는 잘못된 키 길이에 대해 InvalidKeyException을 선언 없이 던지므로 이를 선언해 둔다.
	 */
	private static AriaKey newAriaKey(byte[] k) throws InvalidKeyException {
		return new AriaKey(k);
	}

	protected com.lordara.cryptox.SecretKey engineGenerateSecretX(KeySpec keySpec) throws InvalidKeySpecException {
		if (keySpec instanceof AriaKeySpec) {
			try {
				return newAriaKey(((AriaKeySpec) keySpec).getKey());
			} catch (InvalidKeyException ike) {
				throw new InvalidKeySpecException(ike.getMessage());
			}
		} else if (keySpec instanceof SecretKeySpec) {
			keySpec=(com.lordara.cryptox.spec.SecretKeySpec)AutoJCE.toJCEX(keySpec);
			String algo = ((SecretKeySpec) keySpec).getAlgorithm();
			// Names are upper-cased before the prefix test, so a spec named "aria" or "ARIA/CBC"
			// is accepted.
			if (!algo.toUpperCase().startsWith("ARIA") && !algo.toUpperCase().startsWith("ARIAX") && !algo.toUpperCase().startsWith("SSSS"))	
				throw new InvalidKeySpecException("SecretKeySpec not for ARIA");
			// Only raw key bytes are accepted; a spec in any other format is refused before its
			// bytes are used.
			if (!"RAW".equals(((SecretKeySpec) keySpec).getFormat()))
				throw new InvalidKeySpecException(
						"Unknown encoding format in KeySpec");
			try {
				return newAriaKey(((SecretKeySpec) keySpec).getEncoded());
			} catch (InvalidKeyException ike) {
				throw new InvalidKeySpecException(ike.getMessage());
			}
		} else {
			throw new InvalidKeySpecException(keySpec.getClass().getName() + " not valid for ARIA.");
		}
	}
	
	/**
	 * Casts the extended key to the JCE SecretKey type; the keys built here are AriaKey, which
	 * implements both.
	 */
	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		return (SecretKey) engineGenerateSecretX(keySpec);
	}

	protected KeySpec engineGetKeySpec(com.lordara.cryptox.SecretKey key, Class keySpec) throws InvalidKeySpecException {
		if (key instanceof AriaKey) {
			// Only AriaKey instances are exported; any other key, or a requested spec class
			// outside these two, ends in the "not implemented" exception.
			if (com.lordara.cryptox.spec.SecretKeySpec.class.isAssignableFrom(keySpec)) {
				return new com.lordara.cryptox.spec.SecretKeySpec(key.getEncoded(),
						"ARIA");
			} else if (AriaKeySpec.class.isAssignableFrom(keySpec)) {
				try {
					return new AriaKeySpec(key.getEncoded());
				} catch (InvalidKeyException ike) {
					throw new InvalidKeySpecException(ike.toString());
				}
			}
		}
		throw new InvalidKeySpecException("not implemented");
	}

	protected javax.crypto.SecretKey engineTranslateKey(com.lordara.cryptox.SecretKey key) throws InvalidKeyException {
		// Unlike generation, translation requires the algorithm name to be exactly "ARIA", case
		// included; a bad length still fails in the AriaKey constructor.
		if (!key.getAlgorithm().equals("ARIA")) 
			throw new InvalidKeyException("not a ARIA key");
		return new AriaKey(key.getEncoded());
	}
	
	protected com.lordara.cryptox.SecretKey engineTranslateKeyX(com.lordara.cryptox.SecretKey key) throws InvalidKeyException {
		if (!key.getAlgorithm().equals("ARIA")) {
			throw new InvalidKeyException("not a ARIA key");
		} else {
			return new AriaKey(key.getEncoded());
		}
	}

}
