/*
 * RSA cipher engine for a provider framework built on CipherSpi. _engineInit stores the mode,
 * random source and optional RSAOAEPParameterSpec, then setKey derives keySize, the modulus length
 * in bytes. Update and doFinal join buffered leftovers with new input, cut the data into blocks of
 * _engineGetBlockSize, and pass each block to encryptBlock or decryptBlock. Those methods add or
 * strip PKCS#1 v1.5 or OAEP padding and do the modular exponentiation, taking the CRT path for
 * RSAPrivateCrtKey. The OAEP routines and MGF1 read and rewrite the shared fields hashAlg and
 * hLen. Padding must be set before init, because setKey checks it.
 */
package com.lordara.provider.crypto.cipher;

import com.lordara.cryptox.BadPaddingException;
import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.CipherSpi;
import com.lordara.cryptox.IllegalBlockSizeException;
import com.lordara.cryptox.NoSuchPaddingException;
import com.lordara.cryptox.ShortBufferException;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.md.SHA256;
import com.lordara.provider.crypto.random.HashDRBG;
import com.lordara.provider.crypto.spec.RSAOAEPParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.OAEPParameterSpec;

public class RSA extends CipherSpi {
	/**
	 * Codes stored in padding. _engineSetPadding maps the name "OAEP21Padding" to OAEPPadding (1),
	 * not to the value 5.
	 */
	public static final int AutoPadding = 3;
	public static final int NoPadding = 2;
	public static final int OAEP20Padding = 4;
	public static final int OAEP21Padding = 5;
	public static final int OAEPPadding = 1;
	public static final int PKCS1Padding = 0;
	/**
	 * Minimum PKCS#1 v1.5 overhead: 0x00, the type byte, at least 8 pad bytes and a 0x00
	 * separator. For a 256-byte modulus an encryption block therefore holds at most 245 bytes.
	 */
	public static final int PKCS1PAD_LEN = 11;
	
	
	/**
	 * Used by crtProcess to form p-1 and q-1.
	 */
	private static final BigInteger ONE = BigInteger.valueOf(1);
	/**
	 * Holds input shorter than one block between update calls. checkBufferedData reallocates it
	 * whenever the block size changes.
	 */
	protected byte[] bufferedData;
	protected int bufferedLength;
	protected int cipherMode;
	/**
	 * Digest length of the hash used most recently. The OAEP routines and MGF1 overwrite it, and
	 * _engineGetOutputSize reads it to size OAEP output.
	 */
	public int hLen;

	public Key key;
	protected RSAOAEPParameterSpec oaepparam;
	protected SecureRandom random;
	/**
	 * Digest name that MGF1 looks up. _engineInit resets it to SHA256, and the OAEP routines
	 * replace it with the spec's algorithm when a spec is present.
	 */
	private String hashAlg = "SHA256";
	/**
	 * Modulus length in bytes, rounded up from the bit length by setKey. The PKCS#1 and OAEP
	 * routines all lay out blocks relative to it.
	 */
	int keySize = 0;
	int padding = 0;

	private boolean debug = false;

	/**
	 * Sets the defaults PKCS1Padding and ECB. Both literals are accepted by the setters, so the
	 * swallowed exceptions cannot occur.
	 */
	public RSA() {
		try {
			_engineSetPadding("PKCS1Padding");
			_engineSetMode("ECB");
		} catch (NoSuchPaddingException noSuchPaddingException) {
		} catch (NoSuchAlgorithmException exception) {}
	}

	
	
	
	/**
	 * Undoes OAEP on em[start, start+maxLen), which has no leading zero byte; callers pass
	 * toOAEPBlock output of keySize-1 bytes. The first hLen bytes are the masked seed and the rest
	 * is masked DB. The seed is unmasked with MGF1 of the masked DB, then DB with MGF1 of the
	 * seed, which is the reverse of EME_OAEPEncode. Example: a 256-byte key with SHA-256 gives
	 * maxLen 255, hLen 32 and a DB of 223 bytes.
	 */
	private byte[] EME_OAEPDecode(byte[] em, int start, int maxLen, byte[] label) throws BadPaddingException {
		
		MessageDigest mdTmp = new SHA256();
		
		if (oaepparam != null) {
			try {
				hashAlg = oaepparam.getAlgorithm();
				mdTmp = MessageDigest.getInstance(hashAlg, LordaraProvider.NAME);
			} catch (Exception e) {
				// If the spec's digest cannot be resolved, this throws an unchecked exception that
				// carries the algorithm name.
				throw new RuntimeException("\uf9de?????\uf9de? ???? ??\u6028?\u7531\u044a???????: " + oaepparam.getAlgorithm(), e);
			}
		}
		hLen = mdTmp.getDigestLength();
		// The block must hold a seed, the label hash and the 0x01 marker: 2*32+1 = 65 bytes for
		// SHA-256.
		if (maxLen < 2 * hLen + 1)
		{
			throw new BadPaddingException(" OAEPDecode:decoding error:length");
		}

		// 복호화: step 3.b-3.d
		byte[] seedMask = MGF1(em, start + hLen, maxLen - hLen, hLen);
		
		byte[] seed = new byte[seedMask.length];
		byteXor(em, start, seedMask, 0, seed, 0, seedMask.length);
		
		// The seed must be recovered first, since it is the MGF1 input for the DB mask.
		byte[] emSeed = MGF1(seed, 0, seed.length, maxLen - hLen);
		
		byte[] DB = new byte[maxLen - hLen];
		byteXor(em, start + hLen, emSeed, 0, DB, 0, DB.length);
		
		// Step6 check
		mdTmp.reset();
		try {
			// A null label is hashed as zero bytes, matching the encoder.
			if (label == null)
				mdTmp.update("".getBytes());
			else
				mdTmp.update(label);
			label = mdTmp.digest();
		} catch (Exception e) {
			throw new RuntimeException("failed EME_OAEPDecode cause of hash", e);
		}

		int index = oaepMessageStart(label, DB, hLen);

		// step7 end
		int maxl = DB.length - index - 1;
		byte[] m = new byte[maxl];
		System.arraycopy(DB, index + 1, m, 0, maxl);
		if (debug) {
			System.out.println("decode-DB: " + Hex.dumpHex(DB, ' '));
		}
		return m;
	}
	
	/**
	 * OAEP decode matching EME_OAEPEncode20. The layout and steps are the same as EME_OAEPDecode,
	 * but the minimum length is 2*hLen instead of 2*hLen+1.
	 */
	private byte[] EME_OAEPDecode20(byte[] em, int start, int maxLen, byte[] label) throws BadPaddingException {
		MessageDigest mdTmp = new SHA256();
		if (oaepparam != null) {
			try {
				hashAlg = oaepparam.getAlgorithm();

				mdTmp = MessageDigest.getInstance(hashAlg, LordaraProvider.NAME);
			} catch (Exception e) {
				throw new RuntimeException("\uf9de?????\uf9de? ???? ??\u6028?\u7531\u044a???????: " + oaepparam.getAlgorithm(), e);
			}
		}
		hLen = mdTmp.getDigestLength();
		if (maxLen < 2 * hLen) {
			throw new BadPaddingException(" OAEPDecode:decoding error:length");
		}

		// 복호화: step 3.b-3.d
		
		byte[] seedMask = MGF1(em, start + hLen, maxLen - hLen, hLen);
		
		//b_seed
		byte[] seed = new byte[seedMask.length];
		byteXor(em, start, seedMask, 0, seed, 0, seedMask.length);
		//b_db
		byte[] dbMask = MGF1(seed, 0, seed.length, maxLen - hLen);
		
		byte[] DB = new byte[maxLen - hLen];
		byteXor(em, start + hLen, dbMask, 0, DB, 0, DB.length);

		// Step6 check
		mdTmp.reset();
		try {
			if (label == null)
				mdTmp.update("".getBytes());
			else
				mdTmp.update(label);
			label = mdTmp.digest();
		} catch (Exception e) {
			throw new RuntimeException("failed EME_OAEPDecode cause of SHA1", e);
		}

		// Any label mismatch, stray nonzero padding byte or missing 0x01 marker ends in the same
		// BadPaddingException.
		int index = oaepMessageStart(label, DB, hLen);

		int maxl = DB.length - index - 1;
		byte[] m = new byte[maxl];
		System.arraycopy(DB, index + 1, m, 0, maxl);

		return m;
	}

	/**
	 * Folds every failure into bad instead of returning early. First it compares the label hash
	 * with DB's leading bytes; then, from hLen on, the first 0x01 becomes the index and any
	 * nonzero byte before it marks the block bad. Bytes after the marker are not checked. Example:
	 * DB = labelHash || 00 00 01 'h' 'i' returns hLen+2.
	 */
	private int oaepMessageStart(byte[] labelHash, byte[] DB, int hLen) throws BadPaddingException {
		int bad = 0;
		for (int i = 0; i < labelHash.length; i++) {
			bad |= (labelHash[i] ^ DB[i]) & 0xff;
		}
		int index = -1;
		for (int i = hLen; i < DB.length; i++) {
			int b = DB[i] & 0xff;
			if (index < 0) {
				if (b == 0x01)
					index = i;
				else
					bad |= b;
			}
		}
		if (bad != 0 || index < 0) {
			throw new BadPaddingException(" OAEPDecode:decoding error");
		}
		return index;
	}

	/**
	 * Digest length of the spec's hash, or 32 for the default SHA-256. It reads nothing from the
	 * shared hLen field, so block size can be computed before any hashing.
	 */
	private int oaepHashLength() {
		if (oaepparam != null) {
			try {
				return MessageDigest.getInstance(oaepparam.getAlgorithm(), LordaraProvider.NAME).getDigestLength();
			} catch (Exception e) {
				throw new RuntimeException("unsupported hash: " + oaepparam.getAlgorithm(), e);
			}
		}
		return new SHA256().getDigestLength();
	}

	/**
	 * Normalizes BigInteger.toByteArray output to exactly keySize-1 bytes, the encoded block
	 * without its leading zero. Shorter input is left-padded with zeros. Longer input may only
	 * carry zero bytes in front; any nonzero byte there is a padding error. Example with keySize
	 * 256: a 254-byte result gains one zero, a 256-byte result with first byte 0 loses it.
	 */
	private byte[] toOAEPBlock(byte[] result) throws BadPaddingException {
		byte[] fixedResult = new byte[keySize - 1];
		if (keySize - 1 - result.length > 0) {
			System.arraycopy(result, 0, fixedResult, fixedResult.length - result.length, result.length);
		} else {
			int lead = 0;
			for (int i = 0; i < result.length - fixedResult.length; i++) {
				lead |= result[i];
			}
			if (lead != 0) {
				throw new BadPaddingException(" OAEPDecode:decoding error");
			}
			System.arraycopy(result, result.length - fixedResult.length, fixedResult, 0, fixedResult.length);
		}
		return fixedResult;
	}

	/**
	 * Writes maxlen mask bytes into mask starting at start. Each chunk is the digest of z[offset,
	 * offset+zlen) followed by a 4-byte big-endian counter starting at 0, and the last chunk is
	 * truncated. The digest comes from hashAlg; if lookup fails, the SHA256 instance is kept.
	 * Example: 223 bytes with SHA-256 takes 6 full chunks (192 bytes) plus 31 bytes of a seventh.
	 */
	public final void MGF1(byte[] z, int offset, int zlen, byte[] mask, int start, int maxlen) {
		int offsetData = 0;

		MessageDigest md = new SHA256();
		try {
			md = MessageDigest.getInstance(hashAlg, LordaraProvider.NAME);
		} catch (Exception e) {
		}

		// Fails before anything is written if the destination cannot hold the full mask.
		if (mask.length < start + maxlen) {
			throw new RuntimeException("MGF1: too small mask");
		}
		int i = 0;
		for (i = 0; offsetData < maxlen; i++) {
			byte C[] = new byte[4];
			C[0] = (byte) ((i >> 24) & 0x0ff);
			C[1] = (byte) ((i >> 16) & 0x0ff);
			C[2] = (byte) ((i >> 8) & 0x0ff);
			C[3] = (byte) ((i) & 0x0ff);

			md.reset();
			byte digest[] = null;
			try {
				md.update(z, offset, zlen);
				md.update(C);
				digest = md.digest();
			} catch (Exception e) {
				throw new RuntimeException("failed MGF1 cause of SHA256", e);
			}

			// Side effect: the shared hLen is reset to this digest's length.
			this.hLen = md.getDigestLength();
			if ((offsetData + hLen) <= maxlen) {
				System.arraycopy(digest, 0, mask, offsetData + start, this.hLen);
				offsetData += this.hLen;
			} else {
				System.arraycopy(digest, 0, mask, offsetData + start, maxlen - offsetData);

				offsetData = maxlen;
			}
		}
	}

	/**
	 * Allocates an mLen-byte mask. The third argument is the length of the input z, not of the
	 * mask.
	 */
	public byte[] MGF1(byte[] z, int offset, int maxlen, int mLen) {
		byte[] retMask = new byte[mLen];
		MGF1(z, offset, maxlen, retMask, 0, mLen);
		return retMask;
	}

	/**
	 * The keySize argument is the real key size minus one, so the returned array is a full
	 * modulus-length block. Layout: em[0] = 0, then the seed in em[1, hLen], then DB = labelHash
	 * || zero PS || 0x01 || message. DB is masked with MGF1(seed), then the seed with MGF1(masked
	 * DB).
	 */
	private final byte[] EME_OAEPEncode(byte[] message, int start, int messageLen, byte[] label, int keySize) {
		MessageDigest mdTmp = new SHA256();
		if (oaepparam != null) {
			try {
				hashAlg = oaepparam.getAlgorithm();

				if (debug) {
					System.out.println("hashAlg: " + hashAlg);
				}
				mdTmp = MessageDigest.getInstance(hashAlg, LordaraProvider.NAME);
			} catch (Exception e) {
				throw new RuntimeException("\uf9de?????\uf9de? ???? ??\u6028?\u7531\u044a???????: " + oaepparam.getAlgorithm(), e);
			}
		}
		hLen = mdTmp.getDigestLength();

		// Capacity is keySize-2*hLen-1. Example: argument 255 and SHA-256 allow 255-64-1 = 190
		// bytes.
		if (messageLen > keySize - 2 * hLen - 1) {
			throw new RuntimeException(" OAEPEncode:message too long");
		}

		if (keySize < 2 * hLen + 1) {
			throw new RuntimeException(" OAEPEncode:key size too small");
		}

		// padding 생성, zero pad
		byte[] PS = new byte[keySize - messageLen - 2 * hLen - 1];
		for (int i = 0; i < PS.length; ++i) {
			PS[i] = 0x00;
		}

		// labelHash
		byte[] em = new byte[keySize + 1];
		try {
			if (label == null)
				mdTmp.update("".getBytes());
			else
				mdTmp.update(label);
			label = mdTmp.digest();
			System.arraycopy(label, 0, em, hLen + 1, hLen);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		// A seed supplied in the spec is used as is and makes the output repeatable. Otherwise the
		// seed is random, and a SecureRandom is created lazily when none was passed to init.
		byte[] seed = new byte[hLen];
		if (oaepparam != null) {
			if (oaepparam.getSeed() == null) {
				if (random == null)
					random = new SecureRandom();
				random.nextBytes(seed);
			} else {
				seed = oaepparam.getSeed();
			}
		} else {
			if (random == null)
				random = new SecureRandom();
			random.nextBytes(seed);
		}

		em[0] = 0x00;
		System.arraycopy(seed, 0, em, 1, seed.length);
		// DB = leng(PS + ONE + m)
		System.arraycopy(PS, 0, em, 2 * hLen + 1, PS.length);
		// The 0x01 separator sits right after PS, which is how oaepMessageStart later finds where
		// the message begins.
		em[2 * hLen + 1 + PS.length] = 0x01;

		System.arraycopy(message, start, em, 2 * hLen + 2 + PS.length, messageLen);
		if (debug) {
			System.out.println("ret: " + Hex.dumpHex(em));
		}

		// b_mask(DB)
		byte[] dbMask = MGF1(seed, 0, seed.length, keySize - hLen);
		byteXor(em, hLen + 1, dbMask, 0, em, hLen + 1, dbMask.length);

		// mask(b_seed)
		byte[] seedMask = MGF1(em, hLen + 1, keySize - hLen, hLen);
		byteXor(em, 1, seedMask, 0, em, 1, seedMask.length);

		if (debug) {
			System.out.println("encode-EM: " + Hex.dumpHex(em));
		}
		return em;
	}
	
	/**
	 * Variant without the leading zero byte, called with the real key size minus two. The array is
	 * keySize-1 bytes long, the same length toOAEPBlock produces. The seed occupies em[0, hLen)
	 * and DB runs from hLen to the array's end. Capacity is keySize-2*hLen. Example: argument 254
	 * with SHA-256 gives a 255-byte block and at most 190 message bytes.
	 */
	private final byte[] EME_OAEPEncode20(byte[] message, int start, int messageLen, byte[] label, int keySize) {
		MessageDigest mdTmp = new SHA256();
		if (oaepparam != null) {
			try {
				hashAlg = oaepparam.getAlgorithm();

				mdTmp = MessageDigest.getInstance(hashAlg, LordaraProvider.NAME);
			} catch (Exception e) {
				throw new RuntimeException("\uf9de?????\uf9de? ???? ??\u6028?\u7531\u044a???????: " + oaepparam.getAlgorithm(), e);
			}
		}
		hLen = mdTmp.getDigestLength();

		if (messageLen > keySize - 2 * hLen) {
			throw new RuntimeException(" OAEPEncode:message too long");
		}
		if (keySize < 2 * hLen + 1) {
			throw new RuntimeException(" OAEPEncode:key size too small");
		}

		byte[] PS = new byte[keySize - messageLen - 2 * hLen];
		for (int i = 0; i < PS.length; ++i) {
			PS[i] = 0x00;
		}

		byte[] em = new byte[keySize + 1];
		try {
			if (label == null)
				mdTmp.update("".getBytes());
			else
				mdTmp.update(label);
			label = mdTmp.digest();

			System.arraycopy(label, 0, em, hLen, hLen);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

		byte[] seed = new byte[hLen];
		if (oaepparam != null) {
			if (oaepparam.getSeed() == null) {
				if (random == null)
					random = new SecureRandom();
				random.nextBytes(seed);
			} else {
				seed = oaepparam.getSeed();
			}
		} else {
			if (random == null)
				random = new SecureRandom();
			random.nextBytes(seed);
		}

		System.arraycopy(seed, 0, em, 0, seed.length);

		// DB = leng(PS + ONE + m)
		System.arraycopy(PS, 0, em, 2 * hLen, PS.length);
		// The separator sits right after PS; the message follows at 2*hLen+PS.length+1.
		em[2 * hLen + PS.length] = 0x01;

		System.arraycopy(message, start, em, 2 * hLen + PS.length + 1, messageLen);
		if (debug) {
			System.out.println("ret : " + Hex.dumpHex(em));
			System.out.println("dbMaskLength: " + (keySize - hLen));
		}
		// The mask length keySize-hLen+1 spans DB through the final array byte.
		byte[] dbMask = MGF1(seed, 0, seed.length, keySize - hLen + 1);
		if (debug) {
			System.out.println("dbMask: " + Hex.dumpHex(dbMask));
		}

		byteXor(em, hLen, dbMask, 0, em, hLen, dbMask.length);
		if (debug) {
			System.out.println("maskDB: " + Hex.dumpHex(em));
		}
		// Seed
		byte[] seedMask = MGF1(em, hLen, keySize - hLen + 1, hLen);
		if (debug) {
			System.out.println("seedMask: " + Hex.dumpHex(seedMask));
		}
		byteXor(em, 0, seedMask, 0, em, 0, seedMask.length);
		if (debug) {
			System.out.println("encode-EM: " + Hex.dumpHex(em));
		}
		return em;
	}

	
	/**
	 * Parses a type 2 block in toByteArray form, where the leading zero is gone, so em[0] must be
	 * 0x02. The scan for the first 0x00 starts at em[0], which is nonzero, and everything after
	 * that zero is the message. keySize here is the result length. Example: 255 bytes with the
	 * separator at 200 give 255-201 = 54 message bytes.
	 */
	private final byte[] EME_PKCS1v1_5Decode(byte[] em, int start, int keySize) throws BadPaddingException {

		
		//해시 길이와 IV 길이, 최소 padding 수
		if ((keySize - 1) < 10) {
			throw new BadPaddingException(" EME_PKCS1v1_5Decode: decoding error: length");
		}

		if (em[0] != 0x02)
			throw new BadPaddingException(" EME_PKCS1v1_5Decode: decoding error: 0x02");

		int index = start;
		while (index < keySize) {
			if (em[index] == 0x00) {
				break;
			}
			index++;
		}

		// No zero separator was found, so no message boundary exists.
		if (keySize == index) {
			throw new BadPaddingException(" EME_PKCS1v1_5Decode: decoding error: 0x00 ");
		}

		index++;
		byte m[] = new byte[keySize - index];
		System.arraycopy(em, start + index, m, 0, m.length);

		return m;
	}

	/**
	 * Builds 00 02 PS 00 M with the real key size minus one as keySize, so the array has modulus
	 * length. Example for a 256-byte key and a 245-byte message: PS fills indices 2 to 9, the
	 * separator sits at 10 and the message starts at 11.
	 */
	private final byte[] EME_PKCS1v1_5Encode(byte[] message, int start, int messageLen, int keySize)
			throws IllegalBlockSizeException {
		if (messageLen > keySize - 10) {
			throw new IllegalBlockSizeException("EME_PKCS1v1_5Encode: message too long");
		}
		byte[] em = new byte[keySize + 1];

		try {
			// Fills the whole array from a new SHA224 HashDRBG on every call. The header,
			// separator and message bytes are overwritten afterwards.
			new HashDRBG("SHA224").nextBytes(em);
		} catch (Exception e) {
			throw new RuntimeException("can not used SystemRandom");
		}

		int i = 2;
		// random padding bytes must be non-zero
		while (i < keySize - messageLen) {
			// ORing in 0x01 forces each pad byte to be nonzero, so the decoder's scan cannot stop
			// early inside the padding.
			em[i] |= 0x01;
			i++;
		}

		em[0] = 0x00;
		em[1] = 0x02;
		em[keySize - messageLen] = 0x00;

		System.arraycopy(message, start, em, em.length - messageLen, messageLen);

		return em;
	}
	
	/**
	 * Same scan as EME_PKCS1v1_5Decode but requires block type 0x01. decryptBlock uses it when the
	 * key is public.
	 */
	private final byte[] EMSA_PKCS1v1_0Decode(byte[] em, int start, int keySize) throws BadPaddingException {
		if ((keySize - 1) < 10) {
			throw new BadPaddingException(" EME_PKCS1v1_5Decode: decoding error(1)");
		}

		if (em[0] != 0x01) {
			throw new BadPaddingException(" EME_PKCS1v1_5Decode: decoding error(2)");
		}

		int index = start;
		while (index < keySize) {
			if (em[index] == 0x00) {
				break;
			}
			index++;
		}

		if (keySize == index) {
			throw new BadPaddingException(" EME_PKCS1v1_5Decode: decoding error: 0x00 ");
		}

		index++;
		byte m[] = new byte[keySize - index];
		System.arraycopy(em, start + index, m, 0, m.length);

		return m;
	}

	/**
	 * Builds the deterministic block 00 01 FF..FF 00 M that encryptBlock uses with a private key;
	 * ~0x00 stores 0xFF.
	 */
	private final byte[] EMSA_PKCS1v1_0Encode(byte[] message, int start, int messageLen, int keySize) {
		if (messageLen > keySize - 10) {
			throw new RuntimeException(" EME_PKCS1v1_5Encode: message too long");
		}

		byte[] em = new byte[keySize + 1];

		int i = 2;
		while (i < keySize - messageLen) {
			em[i] = ~0x00;
			i++;
		}

		em[0] = 0x00;
		em[1] = 0x01;
		em[keySize - messageLen] = 0x00;

		System.arraycopy(message, start, em, em.length - messageLen, messageLen);
		return em;
	}

	private final boolean byteEqual(byte[] lft, int lOff, byte[] rht, int rOff, int len) {
		for (int i = 0; i < len; ++i) {
			if (lft[i] != rht[i])
				return false;
		}
		return true;
	}

	/**
	 * Works in place when ret and a are the same array at the same offset, which is how the
	 * encoders call it.
	 */
	private final void byteXor(byte[] a, int aOff, byte[] b, int bOff, byte[] ret, int start, int len) {
		for (int i = 0; i < len; ++i) {
			ret[start + i] = (byte) ((a[aOff + i] ^ b[bOff + i]) & 0x0ff);
		}
	}

	/**
	 * CRT exponentiation: m1 = c^(d mod (p-1)) mod p and m2 likewise for q, recombined as m2 +
	 * q*((m1-m2)*coeff mod p). BigInteger.mod keeps the difference nonnegative. Example: p=5,
	 * q=11, coeff=1, m1=3, m2=7 give h=1 and result 18, and indeed 18 mod 5 = 3 and 18 mod 11 = 7.
	 */
	private final BigInteger crtProcess(BigInteger message) {
		RSAPrivateCrtKey privKey = (RSAPrivateCrtKey) key;
		BigInteger d = privKey.getPrivateExponent();
		BigInteger p = privKey.getPrimeP(), q = privKey.getPrimeQ();

		BigInteger dp = privKey.getPrimeExponentP(), dq = privKey.getPrimeExponentQ();
		BigInteger coeff = privKey.getCrtCoefficient();

		BigInteger m1 = message.mod(p);
		m1 = m1.modPow(d.mod(p.subtract(ONE)), p);

		BigInteger m2 = message.mod(q);
		m2 = m2.modPow(d.mod(q.subtract(ONE)), q);
		BigInteger ret = null;

		// Equal residues make h zero, so m2 is already the result.
		if (m1.equals(m2)) {
			ret = m2;
		} else {
			ret = m1.subtract(m2).mod(p).multiply(coeff).mod(p);
			ret = ret.multiply(q).add(m2);
		}
		return ret;
	}

	// Guesses from the padding layout whether the block is PKCS#1 v1.5 or OAEP (v2.1).
	private String getVersion(byte [] em)
	{
		
		// Only a block starting with 0x02 (toByteArray form) can be treated as v1.5; any other
		// first byte is taken as OAEP.
		if (em[0] == 0x02)
		{
			int i = 1;
		
			while( i < em.length)
			{
				if (em[ i ] == 0x00)		// PKCS #1v1.5
				{
					break;
				}
				i++;
			}
			int blockSize = engineGetBlockSize();
			int padSize = i - 2 ;	//헤더 사이즈 2 제거
			
			int dataStartPoint = blockSize - 3 - (blockSize - i -1);
			// A trial OAEP decode decides: if the block also parses as OAEP, OAEP wins, and only a
			// BadPaddingException selects 1.5.
			try
			{
				byte[] fixedResult = toOAEPBlock(em);
				EME_OAEPDecode(fixedResult, 0, fixedResult.length, null);
				return "2.1";
			}
			catch (BadPaddingException e)
			{
				return "1.5";
			}
		}
		else
		{
			return "2.1";
		}
	}
	
	@Override
	public byte[] _engineDoFinal(byte[] input, int offset, int len) {
		// Unpadding makes plaintext length vary, so the worst-case buffer is trimmed to the byte
		// count actually written.
		byte[] output = new byte[_engineGetOutputSize(len)];
		int outl = _engineDoFinal(input, offset, len, output, 0);

		if (outl < output.length) {
			byte[] dup = new byte[outl];
			System.arraycopy(output, 0, dup, 0, outl);
			return dup;
		} else {
			return output;
		}
	}

	@Override
	public int _engineDoFinal(byte input[], int inputOffset, int inputLen, byte output[], int outputOffset) {
		int offset = 0;

		int bufferedDataLength = getBufferedDataLength();
		byte[] srcData = new byte[bufferedDataLength + inputLen];

		int blockSize = _engineGetBlockSize();
		// Reading the buffer empties it, so leftovers are consumed exactly once.
		getBufferedData(srcData, 0);
		if (inputLen > 0)
			System.arraycopy(input, inputOffset, srcData, bufferedDataLength, inputLen);
		try {
			if (cipherMode == Cipher.ENCRYPT_MODE) { // encrypt mode
				int blocks = srcData.length / blockSize;
				int encoded = 0;
				for (int i = 0; i < blocks; i++) {
					encoded += encryptBlock(srcData, offset, blockSize, output, outputOffset + encoded);
					offset += blockSize;
				}
				if (srcData.length % blockSize > 0) {
					encoded += encryptBlock(srcData, offset, srcData.length % blockSize, output, outputOffset + encoded);
				}
				return encoded;
			} else if (cipherMode == Cipher.DECRYPT_MODE) { // decrypt mode
				int decoded = 0;
				while (offset < srcData.length) {
					decoded += decryptBlock(srcData, offset, blockSize, output, outputOffset + decoded);
					offset += blockSize;
				}
				return decoded;
			}
		} catch (Exception e) {
			// Padding and size failures surface as an unchecked exception carrying only the
			// message text.
			throw new RuntimeException("failed to rsa cipher : " + e.getMessage());
		}

		// Modes other than encrypt or decrypt write nothing and return 0.
		return 0;
	}

	@Override
	public int _engineGetBlockSize() {
		if (padding == 0) {
			if (cipherMode == Cipher.DECRYPT_MODE) {
				return keySize;
			}
			return keySize - PKCS1PAD_LEN;
		} else if (padding == 1) {
			if (cipherMode == Cipher.DECRYPT_MODE) {
				return keySize;
			}
			return keySize - 2 - oaepHashLength() * 2;
		} else if (padding == 2) {
			return keySize;
		} else {
			return keySize;
		}
	}

	@Override
	public byte[] _engineGetIV() {
		return null;
	}

	@Override
	public int _engineGetKeySize(Key key) throws InvalidKeyException {
		int size = 0;
		if (key instanceof RSAPublicKey) {
			size = ((RSAPublicKey) key).getModulus().bitLength();
		} else if (key instanceof RSAPrivateKey) {
			size = ((RSAPrivateKey) key).getModulus().bitLength();
		} else {
			throw new InvalidKeyException();
		}
		// Byte length rounded up: 2048 bits give 256, 2047 bits also give 256.
		return (size + 7) / 8;
	}

	@Override
	public int _engineGetOutputSize(int len) {
		int inblock = _engineGetBlockSize();

		// Buffered bytes count toward the size, since doFinal and update process them too.
		len += getBufferedDataLength();
		// The OAEP overhead uses the shared hLen field, the value left by the most recent hashing.
		int paddingLen = padding == PKCS1Padding ? PKCS1PAD_LEN : padding == OAEPPadding ? hLen * 2 + 2 : 0;
		int blocks = 0;
		if (cipherMode == Cipher.DECRYPT_MODE) {
			blocks = len / inblock;
		} else {
			blocks = (len + inblock - 1) / inblock;
		}
		if (cipherMode == Cipher.DECRYPT_MODE) {
			// Decryption counts only whole blocks and subtracts the padding overhead. Example: 512
			// bytes, PKCS1, 256-byte key give 2*245 = 490. Encryption rounds blocks up and emits
			// keySize bytes per block.
			return (inblock - paddingLen) * blocks;
		} else {
			return keySize * blocks;
		}
	}

	@Override
	public AlgorithmParameters _engineGetParameters() {
		return null;
	}

	@Override
	public void _engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		try {
			// Delegates with no parameter spec. A parameter exception is rethrown as
			// InvalidKeyException to fit this signature.
			_engineInit(opmode, key, (AlgorithmParameterSpec) null, random);
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidKeyException("InvalidAlgorithmParameterException: " + e.getMessage());
		}
	}

	@Override
	public void _engineSetMode(String mode) throws NoSuchAlgorithmException {
		// ECB and the empty string are the only accepted modes.
		if (!mode.equals("ECB") && !mode.equals("")) {
			throw new NoSuchAlgorithmException("RSA only uses ECB mode. Cannot use: " + mode);
		}
	}

	@Override
	public void _engineSetPadding(String spadding) throws NoSuchPaddingException {
		// Matching is exact and case-sensitive.
		if (spadding.equals("PKCS1Padding")) {
			padding = PKCS1Padding;
		} else if (spadding.equals("OAEPPadding")) {
			padding = OAEPPadding;
		} else if (spadding.equals("NoPadding")) {
			padding = NoPadding;
		} else if (spadding.equals("AutoPadding")) {
			padding = AutoPadding;
		} else if (spadding.equals("OAEP21Padding")) {
			padding = OAEPPadding;
		} else if (spadding.equals("OAEP20Padding")) {
			padding = OAEP20Padding;
		} else {
			throw new NoSuchPaddingException("Unsupported padding " + spadding);
		}
	}

	@Override
	public byte[] _engineUpdate(byte[] input, int offset, int len) {
		// Sized by _engineGetOutputSize, then trimmed to the bytes actually produced.
		byte[] outbuf = new byte[_engineGetOutputSize(len)];
		int outlen = 0;
		try {
			outlen = _engineUpdate(input, offset, len, outbuf, 0);
		} catch (ShortBufferException e) {
			throw new RuntimeException("failed to rsa cipher : " + e.getMessage());
		}
		byte[] ret = outbuf;
		if (outlen < outbuf.length) {
			ret = new byte[outlen];
			System.arraycopy(outbuf, 0, ret, 0, outlen);
		}
		return ret;
	}

	@Override
	public void _engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		AlgorithmParameterSpec spec = null;
		if (params != null) {
			try {
				// Only the digest name is taken from the OAEPParameterSpec. The seed is passed as
				// null, so encoding draws a random one.
				spec = new RSAOAEPParameterSpec(params.getParameterSpec(OAEPParameterSpec.class).getDigestAlgorithm(), null);
			} catch (InvalidParameterSpecException e) {
				throw new InvalidAlgorithmParameterException(e.getMessage());
			}
		}
		_engineInit(opmode, key, spec, random);
	}

	/**
	 * Appends to the buffer; the caller must keep the total within one block. _engineUpdate only
	 * passes a remainder smaller than the block size.
	 */
	protected int addToBufferedData(byte[] input, int offset, int length) {
		checkBufferedData();
		System.arraycopy(input, offset, bufferedData, bufferedLength, length);
		return bufferedLength += length;
	}

	protected void checkBufferedData() {
		// A size mismatch means the block size changed, for example after a new key or mode. The
		// old contents are then discarded, which is why every buffer accessor calls this first.
		if (bufferedData == null || bufferedData.length != _engineGetBlockSize()) {
			bufferedData = new byte[_engineGetBlockSize()];
			bufferedLength = 0;
		}
	}

	protected final int decryptBlock(byte[] input, int offset, int len, byte[] output, int start)
			throws BadPaddingException, IllegalBlockSizeException {
		BigInteger exp, mod;
		if (len != keySize)
			throw new IllegalBlockSizeException("Check input length before performing RSA!!!!");
		if (key instanceof RSAPublicKey) {
			mod = ((RSAPublicKey) key).getModulus();
			exp = ((RSAPublicKey) key).getPublicExponent();
		} else {
			mod = ((RSAPrivateKey) key).getModulus();
			exp = ((RSAPrivateKey) key).getPrivateExponent();
		}

		byte raw[] = new byte[len];
		System.arraycopy(input, offset, raw, 0, raw.length);

		// The signum 1 reads the block as unsigned, whatever its top bit.
		BigInteger c = new BigInteger(1, raw);
		BigInteger m = null;

		if (key instanceof RSAPrivateCrtKey) {
			m = crtProcess(c);
		} else {
			m = c.modPow(exp, mod);
		}
		byte result[] = m.toByteArray();

		byte[] em = raw;
		if (key instanceof RSAPublicKey) {
			if (padding == PKCS1Padding) {
				em = EMSA_PKCS1v1_0Decode(result, 0, result.length);
				System.arraycopy(em, 0, output, start, em.length);
			} else if (padding == NoPadding) {
				System.arraycopy(result, 0, output, start, result.length);
			} else {
				throw new IllegalArgumentException("inappropriate key:" + key.toString());
			}
		} else if (key instanceof RSAPrivateKey) {
			if (padding == PKCS1Padding) {
				em = EME_PKCS1v1_5Decode(result, 0, result.length);
				System.arraycopy(em, 0, output, start, em.length);
			} else if (padding == OAEPPadding) {
				byte[] fixedResult = toOAEPBlock(result);
				em = EME_OAEPDecode(fixedResult, 0, fixedResult.length, null);
				System.arraycopy(em, 0, output, start, em.length);
			} else if (padding == NoPadding) {
				System.arraycopy(result, 0, output, start, result.length);
				return result.length;
			} else if (padding == OAEP20Padding) {
				byte[] fixedResult = toOAEPBlock(result);
				em = EME_OAEPDecode20(fixedResult, 0, fixedResult.length, null);
				System.arraycopy(em, 0, output, start, em.length);
			} else if (padding == OAEP21Padding)
			{
				byte[] fixedResult = toOAEPBlock(result);
				em = EME_OAEPDecode(fixedResult, 0, fixedResult.length, null);
				System.arraycopy(em, 0, output, start, em.length);
			} else if (padding == AutoPadding) {
/// PAD 에 따라, PKCS#1 v1.5 or PKCS#1 v2.1 인지를 체크하여 가능하게 함.
				String version = getVersion(result);
				if (version.equals("1.5"))
				{
					em = EME_PKCS1v1_5Decode(result, 0, result.length);
					System.arraycopy(em, 0, output, start, em.length);
				}
				else if(version.equals("2.1"))
				{
					byte[] fixedResult = toOAEPBlock(result);
					em = EME_OAEPDecode(fixedResult, 0, fixedResult.length, null);
					System.arraycopy(em, 0, output, start, em.length);
				}
			} else
			{
				throw new IllegalArgumentException("inappropriate key:" + key.toString());
			}
		}
		return em.length;
	}
	
	protected final int encryptBlock(byte[] input, int offset, int len, byte[] output, int start)
			throws IllegalBlockSizeException {
		BigInteger exp, mod, c, m;
		byte[] raw = null;
		if (key instanceof RSAPublicKey) {
			if (padding == PKCS1Padding) {
				raw = EME_PKCS1v1_5Encode(input, offset, len, keySize - 1);
			} else if (padding == OAEPPadding) {
				raw = EME_OAEPEncode(input, offset, len, null, keySize - 1);
			} else if (padding == OAEP20Padding) {
				raw = EME_OAEPEncode20(input, offset, len, null, keySize - 2);
			} else if (padding == OAEP21Padding) {
				raw = EME_OAEPEncode(input, offset, len, null, keySize - 1);
			} else if (padding == NoPadding) {
				raw = new byte[len];
				System.arraycopy(input, offset, raw, 0, raw.length);
			}
			mod = ((RSAPublicKey) key).getModulus();
			exp = ((RSAPublicKey) key).getPublicExponent();
		} else {
			if (padding == PKCS1Padding) {
				raw = EMSA_PKCS1v1_0Encode(input, offset, len, keySize - 1);
			} else if (padding == NoPadding) {
				raw = new byte[len];
				System.arraycopy(input, offset, raw, 0, raw.length);
			}
			mod = ((RSAPrivateKey) key).getModulus();
			exp = ((RSAPrivateKey) key).getPrivateExponent();
		}

		// Read as unsigned, so the leading zero byte of the encoded block does not change the
		// number.
		c = new BigInteger(1, raw);
		if (key instanceof RSAPrivateCrtKey) {
			m = crtProcess(c);
		} else {
			m = c.modPow(exp, mod);
		}
		byte[] bsout = m.toByteArray();

		// A sign byte from toByteArray makes the array one byte too long, so only the trailing
		// keySize bytes are kept.
		if (bsout.length > keySize) {				/// 값이 keySize보다 클수가 있으므로, keysize 값에 맞추어서 채워줌
			System.arraycopy(bsout, bsout.length - keySize, output, start, keySize);
			return keySize;
		} else {
			// A short result is left-padded with zeros. Example: 255 bytes for a 256-byte key
			// gives one zero byte, then the value.
			for (int i = start; i < start + keySize - bsout.length; i++) {
				output[i] = 0;
			}
			System.arraycopy(bsout, 0, output, start + keySize - bsout.length, bsout.length);
			return keySize;
		}
	}

	protected void getBufferedData(byte[] output, int offset) {
		checkBufferedData();
		// Copying out resets the length to zero, so the caller now owns these bytes.
		System.arraycopy(bufferedData, 0, output, offset, bufferedLength);
		bufferedLength = 0;
	}

	protected int getBufferedDataLength() {
		checkBufferedData();
		return bufferedLength;
	}

	protected void setKey(Key key) {
		// Blocks OAEP decryption with a public key and OAEP encryption with a private key.
		// cipherMode and padding must already be set, which _engineInit does before calling this.
		// keySize is the modulus length rounded up to bytes.
		int k = 0;
		if (key instanceof RSAPublicKey) {
			if (padding == OAEPPadding && cipherMode == Cipher.DECRYPT_MODE)
				throw new IllegalArgumentException("can't Decrypt by public key on OAEPPadding");
			k = ((RSAPublicKey) key).getModulus().bitLength();
		} else if (key instanceof RSAPrivateKey) {
			if (padding == OAEPPadding && cipherMode == Cipher.ENCRYPT_MODE)
				throw new IllegalArgumentException("can't Encrypt by private key on OAEPPadding");
			k = ((RSAPrivateKey) key).getModulus().bitLength();
		} else if (key instanceof RSAPrivateCrtKey) {
			if (padding == OAEPPadding && cipherMode == Cipher.ENCRYPT_MODE)
				throw new IllegalArgumentException("can't Encrypt by private key on OAEPPadding");
			k = ((RSAPrivateCrtKey) key).getModulus().bitLength();
		}

		keySize = (k + 7) / 8;
		this.key = key;
	}

	@Override
	public int _engineUpdate(byte input[], int inputOffset, int inputLen, byte output[], int outputOffset) throws ShortBufferException {
		// Joins buffered data with the new input, keeps the remainder beyond the last full block
		// for later calls, and processes only whole blocks. Example: block 245, 100 buffered plus
		// 400 new give 500, so 490 bytes are processed and 10 kept.
		byte[] srcData = new byte[getBufferedDataLength() + inputLen];
		getBufferedData(srcData, 0);
		System.arraycopy(input, inputOffset, srcData, srcData.length - inputLen, inputLen);

		int blockSize = _engineGetBlockSize();
		int resi = srcData.length % blockSize;
		// The buffer was just emptied by getBufferedData, so the remainder is stored from position
		// zero.
		addToBufferedData(srcData, srcData.length - resi, resi);

		int offset = 0;
		try {
			if (cipherMode == Cipher.ENCRYPT_MODE) { // encrypt mode
				int encoded = 0;
				while (offset < srcData.length - resi) {
					encoded += encryptBlock(srcData, offset, blockSize, output, outputOffset + encoded);
					offset += blockSize;
				}
				return encoded;
			} else if (cipherMode == Cipher.DECRYPT_MODE) { // decrypt mode
				int decoded = 0;
				while (offset < srcData.length - resi) {
					decoded += decryptBlock(srcData, offset, blockSize, output, outputOffset + decoded);
					offset += blockSize;
				}
				return decoded;
			}
		} catch (IllegalBlockSizeException e) {
			// Size and padding failures are rethrown as ShortBufferException, the only checked
			// exception this signature allows.
			throw new ShortBufferException(e.getMessage());
		} catch (BadPaddingException e) {
			throw new ShortBufferException(e.getMessage());
		}

		return 0;
	}

	@Override
	public void _engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		// Resetting oaepparam and hashAlg on each init keeps a previous spec from affecting a new
		// session. Spec types other than RSAOAEPParameterSpec are ignored.
		this.cipherMode = opmode;
		this.random = random;
		this.key = key;
		oaepparam = null;
		hashAlg = "SHA256";
		if (params != null) {
			if (params instanceof RSAOAEPParameterSpec) {
				oaepparam = (RSAOAEPParameterSpec) params;
				if (debug) {
					System.out.println("paramAlg: " + oaepparam.getAlgorithm());
					System.out.println("paramSeed: " + Hex.dumpHex(oaepparam.getSeed()));
				}
			}
		}
		// Must run last, because setKey reads the cipherMode set above.
		setKey(key);
	}
}
