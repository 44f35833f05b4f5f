/*
 * Runs a sign-then-verify check of RSAPSSSignature with SHA256, using a key made fresh on each run
 * without CRT values, and reports any mismatch or error as a KSXRuntimeException.
 */
package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.KSXRuntimeException;
import com.lordara.provider.crypto.SelfTestCase;
import com.lordara.provider.crypto.md.SHA256;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * RSASSA-PSS pairwise consistency test: a signature made with a fresh 1024-bit key verifies, and
 * the same signature fails for another message.
 */
public class RSASignSelfTestCase implements SelfTestCase {
	public void selfTest() {
		try {
			SecureRandom rnd = new SecureRandom();
			BigInteger e = BigInteger.valueOf(65537);
			BigInteger p, q, n, d;
			// Two 512-bit primes give a 1023- or 1024-bit product, so the pair is redrawn until n
			// has 1024 bits and 65537 is coprime to p-1 and q-1, which modInverse needs.
			do {
				p = BigInteger.probablePrime(512, rnd);
				q = BigInteger.probablePrime(512, rnd);
				n = p.multiply(q);
			} while (n.bitLength() != 1024 || !p.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE)
					|| !q.subtract(BigInteger.ONE).gcd(e).equals(BigInteger.ONE));
			d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
			byte[] msg = "RSASSA-PSS self test".getBytes();

			RSAPSSSignature signer = new RSAPSSSignature(new SHA256());
			signer.initSign(new RSAPrivateKeyImpl(n, d));
			signer.update(msg);
			byte[] sig = signer.sign();

			RSAPSSSignature verifier = new RSAPSSSignature(new SHA256());
			verifier.initVerify(new RSAPublicKeyImpl(n, e));
			verifier.update(msg);
			if (!verifier.verify(sig)) {
				throw new KSXRuntimeException("RSASSA-PSS SelfTest Failed");
			}
			// Re-initializing resets the verifier, and a different message must then fail against
			// the same signature.
			verifier.initVerify(new RSAPublicKeyImpl(n, e));
			verifier.update("another message".getBytes());
			if (verifier.verify(sig)) {
				throw new KSXRuntimeException("RSASSA-PSS SelfTest Failed");
			}
		} catch (KSXRuntimeException ke) {
			// Failures raised above pass through unchanged; only other exceptions are wrapped
			// below.
			throw ke;
		} catch (Exception ex) {
			throw new KSXRuntimeException("RSASSA-PSS SelfTest Error", ex);
		}
	}
}
