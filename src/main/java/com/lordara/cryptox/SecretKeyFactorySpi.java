/*
 * Builds and converts module secret keys: generation goes straight to engineGenerateSecretX, while
 * key spec and translate requests first reject any key that is not the module's SecretKey, then
 * cast it and hand it to the subclass.
 */
package com.lordara.cryptox;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * Subclasses implement the X methods on the module's own SecretKey; the javax.crypto engine
 * methods hand a module key over to them.
 */
public abstract class SecretKeyFactorySpi extends javax.crypto.SecretKeyFactorySpi {

	protected abstract SecretKey engineGenerateSecretX(KeySpec keySpec) throws InvalidKeySpecException;

	protected abstract KeySpec engineGetKeySpec(SecretKey key, Class keySpec) throws InvalidKeySpecException;

	protected abstract SecretKey engineTranslateKeyX(SecretKey key) throws InvalidKeyException;

	protected javax.crypto.SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException {
		return engineGenerateSecretX(keySpec);
	}

	protected KeySpec engineGetKeySpec(javax.crypto.SecretKey key, Class keySpec) throws InvalidKeySpecException {
		// The cast on the return line makes the call pick the abstract SecretKey overload; without
		// it the call would come back into this method.
		if (!(key instanceof SecretKey)) {
			throw new InvalidKeySpecException("not a module key");
		}
		return engineGetKeySpec((SecretKey) key, keySpec);
	}

	protected javax.crypto.SecretKey engineTranslateKey(javax.crypto.SecretKey key) throws InvalidKeyException {
		if (!(key instanceof SecretKey)) {
			throw new InvalidKeyException("not a module key");
		}
		return engineTranslateKeyX((SecretKey) key);
	}
}
