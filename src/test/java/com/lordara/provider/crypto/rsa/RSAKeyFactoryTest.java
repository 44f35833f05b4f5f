/*
 * Tests the provider's RSA key pair generator, KeyFactory and PSS signatures. Generated keys must
 * round-trip through PKCS#8, X.509 and PKCS#1 encodings, a key without CRT values must come back
 * as a plain key, and wrong specs must be refused. Signatures made here must verify both through
 * the provider and through the JDK's SunRsaSign. The provider is added before and removed after
 * each test, so lookups by its name resolve.
 */
package com.lordara.provider.crypto.rsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.PKCS1EncodedPrivateKeySpec;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.nio.charset.StandardCharsets;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RSAKeyFactoryTest {

	@Before
	public void register() {
		LordaraProvider.addAsProvider(false, false);
	}

	@After
	public void unregister() {
		Security.removeProvider(LordaraProvider.NAME);
	}

	/** The FIDO user key: KeyPairGenerator "RSA" of the provider, through its KeyFactory (PKCS#8 / X.509). */
	@Test
	public void generatedPairRoundTripsThroughKeyFactory() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", LordaraProvider.NAME);
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
		RSAPrivateCrtKey priv = (RSAPrivateCrtKey) kp.getPrivate();
		assertEquals(2048, pub.getModulus().bitLength());
		// The modulus must be exactly p × q.
		assertEquals(priv.getModulus(), priv.getPrimeP().multiply(priv.getPrimeQ()));

		KeyFactory kf = KeyFactory.getInstance("RSA", LordaraProvider.NAME);
		// Decodes the provider's own PKCS#8 encoding with its KeyFactory; the CRT coefficient must
		// survive the round trip.
		RSAPrivateCrtKey back = (RSAPrivateCrtKey) kf.generatePrivate(new PKCS8EncodedKeySpec(priv.getEncoded()));
		assertEquals(priv.getCrtCoefficient(), back.getCrtCoefficient());
		// The public key round-trips through its X.509 SubjectPublicKeyInfo encoding.
		assertEquals(pub.getModulus(), ((RSAPublicKey) kf.generatePublic(new X509EncodedKeySpec(pub.getEncoded()))).getModulus());
		// the platform reads the same PKCS#8 encoding
		assertEquals(priv.getPrivateExponent(), ((RSAPrivateCrtKey) KeyFactory.getInstance("RSA", "SunRsaSign")
				.generatePrivate(new PKCS8EncodedKeySpec(priv.getEncoded()))).getPrivateExponent());

		// PKCS#1 form: the inner RSAPrivateKey of the PKCS#8 structure
		PKCS1EncodedPrivateKeySpec pkcs1 = kf.getKeySpec(priv, PKCS1EncodedPrivateKeySpec.class);
		// Building a key from the PKCS#1 spec must give back q.
		assertEquals(priv.getPrimeQ(), ((RSAPrivateCrtKey) kf.generatePrivate(pkcs1)).getPrimeQ());
	}

	/** A key without CRT values falls back to the plain (n, d) key; other specs are refused. */
	@Test
	public void plainPrivateKeyAndWrongSpec() throws Exception {
		KeyFactory kf = KeyFactory.getInstance("RSA", LordaraProvider.NAME);
		// d = 413 fits e = 17, since 17 × 413 = 7021 = 9 × 780 + 1, where 780 = lcm(60, 52) for
		// 3233 = 61 × 53. The key holds only n and d.
		PrivateKey plain = kf.generatePrivate(new RSAPrivateKeySpec(BigInteger.valueOf(3233), BigInteger.valueOf(413)));
		PrivateKey back = kf.generatePrivate(new PKCS8EncodedKeySpec(plain.getEncoded()));
		// Without CRT values, the decoded key is the plain RSAPrivateKeyImpl.
		assertTrue(back instanceof RSAPrivateKeyImpl);
		assertEquals(BigInteger.valueOf(413), ((RSAPrivateKeyImpl) back).getPrivateExponent());
		// The PKCS#8 AlgorithmIdentifier is the rsaEncryption OID.
		assertEquals("1.2.840.113549.1.1.1", new PrivateKeyInfo(plain.getEncoded()).getAlgorithm());
		try {
			// A public-key spec type given for a private key is refused.
			kf.generatePrivate(new X509EncodedKeySpec(new byte[] {0x30, 0x00}));
			fail("X.509 spec accepted as a private key");
		} catch (InvalidKeySpecException expected) {
		}
		try {
			kf.generatePrivate(new PKCS8EncodedKeySpec(new byte[] {0x30, 0x03, 0x02, 0x01, 0x01}));
			fail("PKCS#8 version 1 accepted");
		} catch (InvalidKeySpecException expected) {
		}
	}

	/** SHA256withRSAPSS by name through the JCA: a provider key signs, the public key verifies, a changed message is refused. */
	@Test
	public void pssSignatureThroughTheJca() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", LordaraProvider.NAME);
		kpg.initialize(2048);
		KeyPair kp = kpg.generateKeyPair();
		byte[] message = "pay 100 to c1".getBytes(StandardCharsets.UTF_8);
		Signature signer = Signature.getInstance("SHA256withRSAPSS", LordaraProvider.NAME);
		signer.initSign(kp.getPrivate());
		signer.update(message);
		byte[] signature = signer.sign();

		// A second name for the same scheme verifies the signature.
		Signature verifier = Signature.getInstance("SHA256withRSAandMGF1", LordaraProvider.NAME);
		verifier.initVerify(kp.getPublic());
		verifier.update(message);
		assertTrue(verifier.verify(signature));
		// Calling initVerify again starts a fresh verification before the changed message.
		verifier.initVerify(kp.getPublic());
		verifier.update("pay 900 to c1".getBytes(StandardCharsets.UTF_8));
		// One changed digit in the message makes verification fail.
		assertFalse(verifier.verify(signature));

		// the platform's RSASSA-PSS (SHA-256, MGF1 SHA-256, 32-byte salt) reads the same signature
		Signature platform = Signature.getInstance("RSASSA-PSS", "SunRsaSign");
		// The parameters are SHA-256, MGF1 with SHA-256, a 32-byte salt and trailer field 1.
		platform.setParameter(new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1));
		platform.initVerify(kp.getPublic());
		platform.update(message);
		assertTrue(platform.verify(signature));
	}
}
