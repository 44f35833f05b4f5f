/*
 * Checks the crypto provider: its registration and a SHA-256 lookup by name, the known-answer and
 * pairwise self-test cases it carries, and how key constructors reject wrong lengths or encodings.
 * Each selfTest call passes by returning without throwing.
 */
package com.lordara.provider.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.cipher.AriaKey;
import com.lordara.provider.crypto.cipher.SeedKey;
import com.lordara.provider.crypto.kcdsa.KCDSASelfTestCase;
import com.lordara.provider.crypto.mac.MACSelfTestCase;
import com.lordara.provider.crypto.md.MDSelfTestCase;
import com.lordara.provider.crypto.random.RandomSelfTestCase;
import com.lordara.provider.crypto.rsa.RSAPublicKeyImpl;
import com.lordara.provider.crypto.rsa.RSASignSelfTestCase;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProviderSelfTestTest {

	/** The provider registered without self-test serves its digests by name (its own vector test). */
	@Test
	public void registeredProviderServesSha256() throws Exception {
		assertNotNull(LordaraProvider.checkProviderObject());
		// A lookup by provider name needs the provider registered in Security, and the name is
		// "SHA256" without a dash.
		MessageDigest md = MessageDigest.getInstance("SHA256", LordaraProvider.NAME);
		assertArrayEquals(Hex.parseHexaString("edd3b2b52cf10582c56491ccce2ee54c9fd429c7e9c7aff2b5456cebabf83715"),
				md.digest(Hex.parseHexaString("51b85221c6f06d6ef07b752e9473e3ab524da1da")));
		// Removes the provider again, so later lookups start without it.
		Security.removeProvider(LordaraProvider.NAME);
	}

	/** The known-answer vectors the code carries: SHA-2/3, LSH-256/512, HMACs, HAS-160. */
	@Test
	public void knownAnswerSelfTestsPass() {
		new MDSelfTestCase().selfTest();
		new MACSelfTestCase().selfTest();
		// the HAS-160 vector MDSelfTestCase.testHAS160 carries
		assertArrayEquals(Hex.parseHexaString("DCE2BBEF9406E70551980F3C21A1BD0A1AD5B5C6"),
				new com.lordara.provider.crypto.md.HAS160().digest("Hello World".getBytes()));
	}

	/** KCDSA, RSA-PSS and Hash_DRBG pairwise / health tests. */
	@Test
	public void pairwiseSelfTestsPass() {
		new KCDSASelfTestCase().selfTest();
		new RSASignSelfTestCase().selfTest();
		new RandomSelfTestCase().selfTest();
	}

	@Test
	public void keyLengthErrors() {
		try {
			// SEED keys are 16 bytes, so 15 bytes are refused at construction.
			new SeedKey(new byte[15]);
			fail("15-byte SEED key accepted");
		} catch (InvalidKeyException expected) {
		}
		try {
			new AriaKey(new byte[20]);
			fail("20-byte ARIA key accepted");
		} catch (Exception expected) {
			// The exact class is compared, so a subclass of InvalidKeyException would fail the
			// test.
			assertEquals(InvalidKeyException.class, expected.getClass());
		}
		try {
			new RSAPublicKeyImpl(new byte[] {0x30, 0x03, 0x02, 0x01, 0x05});
			fail("not a SubjectPublicKeyInfo");
		} catch (InvalidKeyException expected) {
		}
		// Uses n = 3233 = 61 × 53 with e = 17; encoding and decoding again must give back the same
		// modulus.
		RSAPublicKeyImpl k = new RSAPublicKeyImpl(BigInteger.valueOf(3233), BigInteger.valueOf(17));
		try {
			assertEquals(BigInteger.valueOf(3233), new RSAPublicKeyImpl(k.getEncoded()).getModulus());
		} catch (InvalidKeyException e) {
			fail(e.toString());
		}
	}
}
