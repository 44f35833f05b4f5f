/*
 * Computes a single-phase Diffie-Hellman shared secret. engineInit takes the local private key
 * with its P and G, engineDoPhase checks the peer public key against them and sets the ready flag,
 * and engineGenerateSecret raises the peer's Y to the private X modulo P. ready allows one secret
 * per accepted public key, so each further secret needs a new engineDoPhase. engineInit must come
 * first, because engineDoPhase compares against the P it stores.
 */
package com.lordara.provider.crypto.dh;

import com.lordara.cryptox.KeyAgreementSpi;
import com.lordara.cryptox.ShortBufferException;
import com.lordara.cryptox.interfaces.DHPrivateKey;
import com.lordara.cryptox.interfaces.DHPublicKey;
import com.lordara.provider.crypto.LordaraProvider;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;

public class DHKeyAgreement extends KeyAgreementSpi {

	private BigInteger P = null;
	private BigInteger G = null;
	private DHPrivateKey privkey = null;
	private DHPublicKey pubkey = null;
	private SecureRandom random = null;

	private boolean ready = false;

	protected Key engineDoPhase(Key key, boolean lastPhase)
			throws InvalidKeyException {
		if (!(key instanceof DHPublicKey))
			throw new InvalidKeyException("this key is not DHPublicKey");

		if (lastPhase != true) {
			throw new IllegalStateException(
					"Diffie-Hellman is not multi-phase algorithm");
		}
		pubkey = (DHPublicKey) key;

		// The peer key must use exactly the local P and G; on a mismatch the stored peer key is
		// cleared before throwing.
		if (P.compareTo(((DHPublicKey) pubkey).getParams().getP()) != 0
				|| G.compareTo(((DHPublicKey) pubkey).getParams().getG()) != 0) {
			this.pubkey = null;
			throw new InvalidKeyException("this key is invalid P or G");
		}

		BigInteger y = pubkey.getY();
		// Accepts only 1 < Y < P-1, rejecting 0, 1, P-1 and anything outside the range.
		if (y == null || y.compareTo(BigInteger.ONE) <= 0
				|| y.compareTo(P.subtract(BigInteger.ONE)) >= 0) {
			this.pubkey = null;
			throw new InvalidKeyException("this key has invalid Y");
		}
		ready = true;
		return null;
	}

	protected byte[] engineGenerateSecret() {
		if (!ready)
			throw new IllegalStateException("not initiated");

		BigInteger x = privkey.getX();
		BigInteger y = pubkey.getY();

		BigInteger key = y.modPow(x, P);
		ready = false;
		byte[] mpi = key.toByteArray();
		// BigInteger.toByteArray adds a zero sign byte when the top bit is set, so 200 comes out
		// as 00 C8; that byte is dropped to keep only the magnitude. The result is not padded, so
		// its length can fall below the byte length of P.
		if (mpi[0] == 0) {
			byte[] tmp = new byte[mpi.length - 1];
			System.arraycopy(mpi, 1, tmp, 0, mpi.length - 1);
			mpi = tmp;
		}
		return mpi;
	}

	/**
	 * params are ignored; P and G always come from the private key.
	 */
	protected void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException, InvalidKeyException {
		this.engineInit(key, random);
	}

	protected void engineInit(Key key, SecureRandom random)
			throws InvalidKeyException {

		if (!(key instanceof DHPrivateKey))
			throw new InvalidKeyException("this key is not DHPrivateKey");

		this.random = random;

		this.privkey = (DHPrivateKey) key;
		this.P = ((DHPrivateKey) this.privkey).getParams().getP();
		this.G = ((DHPrivateKey) this.privkey).getParams().getG();

		ready = false;
	}

	protected int engineGenerateSecret(byte[] sharedSecretBuff, int offset)
			throws ShortBufferException {
		byte[] secret;

		if (sharedSecretBuff == null)
			throw new ShortBufferException("sharedSecret is null");

		secret = engineGenerateSecret();
		// The secret is computed before the size check, so on a short buffer ready is set back to
		// true to let the caller retry with a larger one.
		if (sharedSecretBuff.length < secret.length + offset) {
			ready = true;
			throw new ShortBufferException("key Length is " + secret.length
					+ " but sharedSecret is " + sharedSecretBuff.length
					+ " and offset is " + offset);
		}

		System.arraycopy(secret, 0, sharedSecretBuff, offset, secret.length);

		return secret.length;
	}

	protected SecretKey engineGenerateSecret(String algorithm)
			throws InvalidKeyException, NoSuchAlgorithmException {
		byte[] byte_key = engineGenerateSecret();

		if (byte_key == null)
			throw new InvalidKeyException();

		try {
			com.lordara.cryptox.spec.SecretKeySpec secretKey = new com.lordara.cryptox.spec.SecretKeySpec(
					byte_key, algorithm);
			com.lordara.cryptox.SecretKeyFactory factory = com.lordara.cryptox.SecretKeyFactory
					.getInstance(algorithm, LordaraProvider.NAME);
			// The raw bytes pass through the provider's SecretKeyFactory for the named algorithm;
			// spec and provider errors become InvalidKeyException, while an unknown algorithm
			// propagates as NoSuchAlgorithmException.
			return factory.generateSecret(secretKey);
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException();
		} catch (NoSuchProviderException e) {
			throw new InvalidKeyException();
		}
	}
}
