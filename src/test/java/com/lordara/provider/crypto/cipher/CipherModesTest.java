/*
 * Exercises SEED and ARIA through the provider's own Cipher, SecretKeyFactory and KeyGenerator,
 * with the provider registered before and removed after each test. It covers block modes, PKCS#5
 * padding, update and doFinal splits, and the errors for bad padding, lengths, IVs and keys. The
 * helpers build every SEED key through the factory and init each cipher with the fixed key and IV.
 */
package com.lordara.provider.crypto.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.SecretKey;
import com.lordara.cryptox.SecretKeyFactory;
import com.lordara.cryptox.spec.IvParameterSpec;
import com.lordara.cryptox.spec.SecretKeySpec;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidAlgorithmParameterException;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherModesTest {
	/**
	 * Both KEY and IV are 16 bytes: the SEED key size, and the block size the IV must match.
	 */
	private static final byte[] KEY = "0123456789abcdef".getBytes();
	private static final byte[] IV = "fedcba9876543210".getBytes();

	@Before
	public void register() {
		LordaraProvider.addAsProvider(false, false);
	}

	@After
	public void unregister() {
		Security.removeProvider(LordaraProvider.NAME);
	}

	private static SecretKey seedKey(byte[] key) throws Exception {
		return SecretKeyFactory.getInstance("SEED", LordaraProvider.NAME).generateSecret(new SecretKeySpec(key, "SEED"));
	}

	private static Cipher cipher(String transformation, int mode) throws Exception {
		Cipher c = Cipher.getInstance(transformation, LordaraProvider.NAME);
		c.init(mode, seedKey(KEY), new IvParameterSpec(IV));
		return c;
	}

	/** The vectors CipherSelfTestCase carries: ARIA-128/192/256 and SEED in ECB, CBC, CFB128, OFB, CTR; RSAES-OAEP. */
	@Test
	public void cipherSelfTestVectorsPass() {
		new CipherSelfTestCase().selfTest();
	}

	/** SEED/CBC pads with PKCS#5 by default; update in pieces gives what one doFinal gives. */
	@Test
	public void cbcPaddingAndPiecewiseUpdate() throws Exception {
		byte[] plain = "twenty bytes of text".getBytes();
		// Without a named padding, PKCS#5 is used: 20 bytes plus 12 padding bytes give two blocks,
		// 32 in all.
		byte[] ct = cipher("SEED/CBC", Cipher.ENCRYPT_MODE).doFinal(plain);
		assertEquals(32, ct.length);
		assertArrayEquals(plain, cipher("SEED/CBC/PKCS5Padding", Cipher.DECRYPT_MODE).doFinal(ct));

		Cipher dec = cipher("SEED/CBC", Cipher.DECRYPT_MODE);
		// How much update returns depends on how the cipher buffers blocks, so only the total of
		// both parts is checked.
		byte[] first = dec.update(ct, 0, 20);
		byte[] rest = dec.doFinal(ct, 20, 12);
		// The two parts together must give back 20 bytes once the 12 padding bytes are stripped.
		assertEquals(0, first.length + rest.length - plain.length);
		byte[] joined = new byte[plain.length];
		System.arraycopy(first, 0, joined, 0, first.length);
		System.arraycopy(rest, 0, joined, first.length, rest.length);
		assertArrayEquals(plain, joined);

		// CTR takes a short last block
		byte[] ctr = cipher("SEED/CTR/NoPadding", Cipher.ENCRYPT_MODE).doFinal(plain);
		// CTR adds no padding, so 20 bytes stay 20.
		assertEquals(20, ctr.length);
		assertArrayEquals(plain, cipher("SEED/CTR/NoPadding", Cipher.DECRYPT_MODE).doFinal(ctr));
	}

	@Test
	public void paddingAndLengthErrors() throws Exception {
		// a block whose last byte is 0 is not PKCS#5 padding
		byte[] ct = cipher("SEED/CBC/NoPadding", Cipher.ENCRYPT_MODE).doFinal(new byte[16]);
		try {
			cipher("SEED/CBC/PKCS5Padding", Cipher.DECRYPT_MODE).doFinal(ct);
			fail("bad padding accepted");
		} catch (BadPaddingException expected) {
		}
		try {
			// 20 bytes is not a multiple of 16, and NoPadding adds nothing.
			cipher("SEED/CBC/NoPadding", Cipher.ENCRYPT_MODE).doFinal(new byte[20]);
			fail("20 bytes without padding accepted");
		} catch (IllegalBlockSizeException expected) {
		}
		try {
			// 17 bytes of ciphertext cannot be whole 16-byte blocks.
			cipher("SEED/ECB/PKCS5Padding", Cipher.DECRYPT_MODE).doFinal(new byte[17]);
			fail("17-byte ciphertext accepted");
		} catch (IllegalBlockSizeException expected) {
		}
		try {
			// The unknown padding is refused at lookup, before any key is given.
			Cipher.getInstance("SEED/CBC/ISO10126Padding", LordaraProvider.NAME);
			fail("unknown padding accepted");
		} catch (NoSuchPaddingException expected) {
		}
		try {
			// An 8-byte IV against the 16-byte block fails at init.
			Cipher.getInstance("SEED/CBC", LordaraProvider.NAME).init(Cipher.DECRYPT_MODE, seedKey(KEY), new IvParameterSpec(new byte[8]));
			fail("8-byte IV accepted");
		} catch (InvalidAlgorithmParameterException expected) {
		}
		try {
			// Through the factory, the 15-byte key fails as InvalidKeySpecException.
			seedKey(new byte[15]);
			fail("15-byte SEED key accepted");
		} catch (InvalidKeySpecException expected) {
		}
	}

	/** Without an init call the ARIA key generator gives its default 128-bit key. */
	@Test
	public void ariaKeyGeneratorWithoutInit() throws Exception {
		// Uses the platform javax.crypto KeyGenerator; 16 bytes are 128 bits.
		assertEquals(16, javax.crypto.KeyGenerator.getInstance("ARIA", LordaraProvider.NAME).generateKey().getEncoded().length);
	}

	/** SEED/ECB/NoPadding: a block split between update and doFinal comes out as one doFinal gives it. */
	@Test
	public void ecbBlockSplitBetweenUpdateAndDoFinal() throws Exception {
		Cipher c = Cipher.getInstance("SEED/ECB/NoPadding", LordaraProvider.NAME);
		c.init(Cipher.ENCRYPT_MODE, seedKey(KEY));
		// doFinal encrypts the 16-byte IV array as one block and leaves c ready for a new
		// operation with the same key.
		byte[] whole = c.doFinal(IV);
		// Three bytes are less than a block, so update returns nothing and keeps them.
		assertEquals(0, c.update(IV, 0, 3).length);
		// The other 13 bytes complete the block, so the output must match the single doFinal.
		assertArrayEquals(whole, c.doFinal(IV, 3, 13));
	}
}
