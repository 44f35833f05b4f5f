/*
 * Front end for secret key factories that binds an algorithm name to a SecretKeyFactorySpi
 * obtained through LordaraProvider.getImplementation. Key generation, key spec extraction and key
 * translation are all forwarded to that spi. The instance records which provider supplied the spi
 * and the algorithm name that was requested.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class SecretKeyFactory {

	private SecretKeyFactorySpi secretKeyFactorySpi;
	private String algorithm;
	private Provider provider;

	protected SecretKeyFactory(SecretKeyFactorySpi secretKeyFactorySpi,
			Provider provider, String algorithm) {
		this.secretKeyFactorySpi = secretKeyFactorySpi;
		this.algorithm = algorithm;
		this.provider = provider;
	}

	/**
	 * Walks the installed providers in preference order and returns the first whose lookup
	 * succeeds. Any exception moves on to the next provider, including a ClassCastException from
	 * an spi of the wrong type, so NoSuchAlgorithmException comes only after the whole list fails.
	 */
	public static final SecretKeyFactory getInstance(String algorithm)
			throws NoSuchAlgorithmException {
		Provider[] reg = Security.getProviders();
		for (int i = 0; i < reg.length; i++) {
			try {
				SecretKeyFactorySpi spi = (SecretKeyFactorySpi) LordaraProvider
						.getImplementation(algorithm, "SecretKeyFactory",
								reg[i]);
				return new SecretKeyFactory(spi, reg[i], algorithm);
			} catch (Exception ex) {
				// try the next provider
			}
		}
		throw new NoSuchAlgorithmException(
				"No Such SecretKeyFactory algorithm: " + algorithm);
	}

	public final SecretKey generateSecret(KeySpec keySpec)
			throws InvalidKeySpecException {
		return secretKeyFactorySpi.engineGenerateSecretX(keySpec);
	}

	public final String getAlgorithm() {
		return algorithm;
	}

	public final KeySpec getKeySpec(SecretKey key, Class<?> keySpec)
			throws InvalidKeySpecException {
		return secretKeyFactorySpi.engineGetKeySpec(key, keySpec);
	}

	public final Provider getProvider() {
		return provider;
	}

	public final SecretKey translateKey(SecretKey key)
			throws InvalidKeyException {
		return secretKeyFactorySpi.engineTranslateKeyX(key);
	}

	/**
	 * Looks in one provider only. A null from checkProviderObject means NoSuchProviderException,
	 * and any lookup failure there becomes NoSuchAlgorithmException without trying other
	 * providers.
	 */
	public static final SecretKeyFactory getInstance(String algorithm,
			String providerName) throws NoSuchAlgorithmException,
			NoSuchProviderException {
		Provider provider = LordaraProvider.checkProviderObject(providerName);

		if (provider == null) {
			throw new NoSuchProviderException("No Such Provider");
		}

		try {
			SecretKeyFactorySpi spi = (SecretKeyFactorySpi) LordaraProvider
					.getImplementation(algorithm, "SecretKeyFactory", provider);
			return new SecretKeyFactory(spi, provider, algorithm);
		} catch (Exception ex) {
			throw new NoSuchAlgorithmException(
					"No Such SecretKeyFactory algorithm: " + algorithm);
		}
	}

}
