/*
 * Gives the javax.crypto.Cipher API on top of the module's CipherSpi, with spi lookup through
 * LordaraProvider. getInstance resolves a spi for the transformation; after that init, update,
 * doFinal, wrap and unwrap go to the spi unchanged, so mode, key and buffered data are held by the
 * spi, not here.
 */
package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Pairs a CipherSpi with the provider it came from; all work is delegated to the spi. A
 * transformation "alg/mode/padding" is looked up whole, then as "alg/mode" with the padding set
 * on the spi, then as "alg" with mode and padding set on the spi.
 */
public class Cipher {
	/**
	 * Values for init's opmode; they equal javax.crypto.Cipher's constants of the same names.
	 */
	public static final int ENCRYPT_MODE = 1;
	public static final int DECRYPT_MODE = 2;
	public static final int WRAP_MODE = 3;
	public static final int UNWRAP_MODE = 4;
	/**
	 * Values for unwrap's wrappedKeyType.
	 */
	public static final int PUBLIC_KEY = 1;
	public static final int PRIVATE_KEY = 2;
	public static final int SECRET_KEY = 3;

	private CipherSpi cipherSpi;
	private Provider provider;
	/**
	 * The transformation as requested, which getAlgorithm returns even when the spi was found
	 * under a shorter name.
	 */
	private String transformation;

	protected Cipher(CipherSpi cipherSpi, Provider provider, String transformation) {
		this.cipherSpi = cipherSpi;
		this.provider = provider;
		this.transformation = transformation;
	}

	private static CipherSpi newSpi(String transformation, Provider provider)
			throws NoSuchAlgorithmException, NoSuchPaddingException {
		// For example "AES/CBC/PKCS5Padding" splits into 3 parts and "AES" into 1; the part count
		// picks which fallbacks below are tried.
		String[] parts = transformation.split("/");
		try {
			return (CipherSpi) LordaraProvider.getImplementation(transformation, "Cipher", provider);
		} catch (NoSuchAlgorithmException e) {
			// A single-part name has nothing shorter to try, so its lookup failure is final.
			if (parts.length == 1) {
				throw e;
			}
		}
		// A two-part name skips this step and goes straight to the algorithm alone with the mode
		// set.
		if (parts.length == 3) {
			// Only NoSuchAlgorithmException is caught, so any other exception from the lookup or
			// from engineSetPadding leaves newSpi.
			try {
				CipherSpi spi = (CipherSpi) LordaraProvider.getImplementation(parts[0] + "/" + parts[1], "Cipher", provider);
				spi.engineSetPadding(parts[2]);
				return spi;
			} catch (NoSuchAlgorithmException e) {
				// try the algorithm alone
			}
		}
		// A name of four or more parts arrives here with only the mode set, since both padding
		// steps test for exactly three parts.
		CipherSpi spi = (CipherSpi) LordaraProvider.getImplementation(parts[0], "Cipher", provider);
		spi.engineSetMode(parts[1]);
		if (parts.length == 3) {
			spi.engineSetPadding(parts[2]);
		}
		return spi;
	}

	public static final Cipher getInstance(String transformation)
			throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Providers are tried in the order Security returns them, and the first that yields a spi
		// is used.
		Provider[] reg = Security.getProviders();
		for (int i = 0; i < reg.length; i++) {
			try {
				// Every failure, including NoSuchPaddingException or a ClassCastException from an
				// implementation that is not a CipherSpi, moves on to the next provider, so the
				// exception thrown at the end carries no cause.
				return new Cipher(newSpi(transformation, reg[i]), reg[i], transformation);
			} catch (Exception ex) {
				// try the next provider
			}
		}
		throw new NoSuchAlgorithmException("No Such Cipher algorithm: " + transformation);
	}

	public static final Cipher getInstance(String transformation, String providerName)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
		Provider provider = LordaraProvider.checkProviderObject(providerName);
		// A name that checkProviderObject cannot resolve gives null, reported as
		// NoSuchProviderException.
		if (provider == null) {
			throw new NoSuchProviderException("No Such Provider");
		}
		return getInstance(transformation, provider);
	}

	public static final Cipher getInstance(String transformation, Provider provider)
			throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Unlike the single-argument form, lookup failures propagate directly from newSpi.
		return new Cipher(newSpi(transformation, provider), provider, transformation);
	}

	public final String getAlgorithm() {
		return transformation;
	}

	public final Provider getProvider() {
		return provider;
	}

	public final int getBlockSize() {
		return cipherSpi.engineGetBlockSize();
	}

	public final int getOutputSize(int inputLen) {
		return cipherSpi.engineGetOutputSize(inputLen);
	}

	public final byte[] getIV() {
		return cipherSpi.engineGetIV();
	}

	public final AlgorithmParameters getParameters() {
		return cipherSpi.engineGetParameters();
	}

	public final void init(int opmode, Key key) throws InvalidKeyException {
		// Each init overload without a SecureRandom creates a new SecureRandom for the call.
		init(opmode, key, new SecureRandom());
	}

	public final void init(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		cipherSpi.engineInit(opmode, key, random);
	}

	public final void init(int opmode, Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		init(opmode, key, params, new SecureRandom());
	}

	public final void init(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		cipherSpi.engineInit(opmode, key, params, random);
	}

	public final void init(int opmode, Key key, AlgorithmParameters params)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		init(opmode, key, params, new SecureRandom());
	}

	public final void init(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		cipherSpi.engineInit(opmode, key, params, random);
	}

	public final byte[] update(byte[] input) {
		// input.length makes a null array fail with NullPointerException before the spi is
		// reached.
		return update(input, 0, input.length);
	}

	public final byte[] update(byte[] input, int inputOffset, int inputLen) {
		return cipherSpi.engineUpdate(input, inputOffset, inputLen);
	}

	public final int update(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException {
		// The output-buffer forms use the spi's underscore methods, while the array-returning
		// update calls engineUpdate.
		return cipherSpi._engineUpdate(input, inputOffset, inputLen, output, outputOffset);
	}

	public final byte[] doFinal() throws IllegalBlockSizeException, BadPaddingException {
		// An empty array with length 0 reuses the ranged doFinal with no new input.
		return doFinal(new byte[0], 0, 0);
	}

	public final byte[] doFinal(byte[] input) throws IllegalBlockSizeException, BadPaddingException {
		return doFinal(input, 0, input.length);
	}

	public final byte[] doFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		return cipherSpi._engineDoFinal(input, inputOffset, inputLen);
	}

	public final int doFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		return cipherSpi._engineDoFinal(input, inputOffset, inputLen, output, outputOffset);
	}

	public final byte[] wrap(Key key) throws IllegalBlockSizeException, InvalidKeyException {
		return cipherSpi._engineWrap(key);
	}

	public final Key unwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
			throws InvalidKeyException, NoSuchAlgorithmException {
		return cipherSpi._engineUnwrap(wrappedKey, wrappedKeyAlgorithm, wrappedKeyType);
	}
}
