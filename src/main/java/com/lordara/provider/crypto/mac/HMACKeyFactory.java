/*
 * Builds HMACKey objects from key specs and turns them back into specs; each path takes the raw
 * key bytes through getKey or getEncoded and wraps them. Both the platform and cryptox
 * SecretKeySpec forms are accepted, and the platform form is first converted through AutoJCE.
 */
package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.SecretKeyFactorySpi;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.provider.AutoJCE;
import com.lordara.provider.crypto.spec.HMACKeySpec;

import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;

public class HMACKeyFactory extends SecretKeyFactorySpi{
	/**
	 * Delegates to engineGenerateSecretX, so both entry points accept the same specs.
	 */
	protected SecretKey engineGenerateSecret(KeySpec keySpec) throws InvalidKeySpecException{
		return engineGenerateSecretX(keySpec);
	}
	protected com.lordara.cryptox.SecretKey engineGenerateSecretX(KeySpec keySpec) throws InvalidKeySpecException {
		if(keySpec instanceof HMACKeySpec)
			return new HMACKey(((HMACKeySpec)keySpec).getKey());
		else if(keySpec instanceof SecretKeySpec)
			return new HMACKey(((SecretKeySpec)keySpec).getEncoded());
		else if (keySpec instanceof javax.crypto.spec.SecretKeySpec) {
			SecretKeySpec ks;
			ks = (SecretKeySpec)AutoJCE.toJCEX(
					(javax.crypto.spec.SecretKeySpec)keySpec);

			return new HMACKey(ks.getEncoded());
		}
		throw new InvalidKeySpecException("unknown keySpec");
	}
	protected KeySpec engineGetKeySpec(com.lordara.cryptox.SecretKey key,Class specClass) throws InvalidKeySpecException{
		// SecretKeySpec is checked first, so a class that passes both checks gets a SecretKeySpec
		// labelled "HMAC". Any other class or key type ends in the exception.
		if(key instanceof HMACKey){
			if(SecretKeySpec.class.isAssignableFrom(specClass))
				return new SecretKeySpec(key.getEncoded(),"HMAC");
			else if(HMACKeySpec.class.isAssignableFrom(specClass)) {
				return new HMACKeySpec(key.getEncoded());
			}
		}
		throw new InvalidKeySpecException("Only HMACKey can be translated.");
	}
	protected javax.crypto.SecretKey engineTranslateKey(javax.crypto.SecretKey key){
		// Wraps the encoded bytes of any secret key without checking its algorithm.
		return new HMACKey(key.getEncoded());
	}
	protected com.lordara.cryptox.SecretKey engineTranslateKeyX(com.lordara.cryptox.SecretKey key){
		return new HMACKey(key.getEncoded());
	}
}
