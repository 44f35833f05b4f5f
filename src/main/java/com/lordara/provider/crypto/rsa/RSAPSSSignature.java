package com.lordara.provider.crypto.rsa;

import com.lordara.cryptox.SecureRandom;
import com.lordara.cryptox.Signature;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.RSAPSSParameterSpec;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

public class RSAPSSSignature extends Signature {
	private String hashAlg;
	private String algId;
	private MessageDigest hash;
	private EMSAPSSCodec pss;
	private RSAPrivateKey privateKey;
	private RSAPublicKey  publicKey;
	RSAPSSParameterSpec pssparm = null;

	public RSAPSSSignature() throws NoSuchAlgorithmException, NoSuchProviderException {
		this("SHA1");
	}
	private BigInteger RSADP(BigInteger c) {	// RSADP (RSA decryption primitive)
		BigInteger N = privateKey.getModulus();

		if (c.compareTo(BigInteger.ZERO) < 0 || c.compareTo(N.subtract(BigInteger.ONE)) > 0) {
			throw new IllegalArgumentException();
		}

		return c.modPow(privateKey.getPrivateExponent(), privateKey.getModulus());
	}

	private BigInteger RSAEP(BigInteger m) {	// RSAEP (RSA encryption primitive)
		BigInteger N = publicKey.getModulus();

		if (m.compareTo(BigInteger.ZERO) < 0 || m.compareTo(N.subtract(BigInteger.ONE)) > 0) {
			throw new IllegalArgumentException();
		}

		return m.modPow(publicKey.getPublicExponent(), N);
	}

	/**
	 * Extra leading bytes may only be zero, such as the sign byte from toByteArray. A shorter
	 * value is padded with zeros on the left.
	 */
	public byte[] I2OSP(BigInteger mpi, int size) {	//	I2OSP (Integer-to-Octet-String Primitive)
		byte[] bt = mpi.toByteArray();
		if (bt.length < size) {
			//padding
			byte[] btlen = new byte[size];
			System.arraycopy(bt, 0, btlen, size - bt.length, bt.length);
			bt = btlen;
		} else if (bt.length > size) {
			int offset = bt.length - size;
			for (int i = 0; i < offset; i++) {
				if (bt[i] != 0) {
					throw new IllegalArgumentException("integer too large");
				}
			}

			byte[] btlen = new byte[size];
			System.arraycopy(bt, offset, btlen, 0, size);
			bt = btlen;
		}

		return bt;
	}

	protected Object _engineGetParameter(String arg0) {
		return pssparm;
	}

	protected void _engineInitSign(PrivateKey priv) {
		if(!(priv instanceof RSAPrivateKey))
			throw sneakyThrow(new InvalidKeyException());
		else 	privateKey = (RSAPrivateKey) priv;

		// Data fed in before initialization is dropped.
		hash.reset();
	}

	protected void _engineInitVerify(PublicKey arg0) {
		if(!(arg0 instanceof RSAPublicKey))
			throw sneakyThrow(new InvalidKeyException());
		else{
			publicKey = (RSAPublicKey) arg0;
		}
		hash.reset();
	}

	protected void _engineSetParameter(String arg0, Object arg1) {
		;
	}

	protected byte[] _engineSign(){
		if (pssparm == null) {
			// With no parameter set, the salt is random and as long as the digest, for example 32
			// bytes for SHA-256.
			byte[] rsalt = new byte[hash.getDigestLength()];
			try {
				SecureRandom rng = SecureRandom.getInstance("HASHDRBGSHA256", LordaraProvider.NAME);
				rng.nextBytes(rsalt);
				rng.zeroize();
			} catch (Exception e) {
				throw sneakyThrow(new SignatureException("fail to generate salt"));
			}
			pssparm = new RSAPSSParameterSpec(rsalt);
		}

		byte[] salt = pssparm.getSalt();
		// Clearing the parameter here makes a salt set by the caller apply only to this one
		// signature. The local reference keeps the array so the finally block can zero it.
		pssparm = null;
		BigInteger M = null;
		BigInteger EM = null;
		byte[] denc = null;

		try {
			// This is the modulus size in bits, not bytes. The encoding gets k - 1 bits so that
			// its value stays below the modulus; for a 2048-bit modulus that is 2047 bits.
			int k = privateKey.getModulus().bitLength();

			try {
				denc = pss.encode(hash.digest(), k - 1, salt);
			} catch (Exception ece) {
				if (ece instanceof CloneNotSupportedException) {
					throw sneakyThrow(new SignatureException("digiest-" + hashAlg + " is not clonable class"));
				}
				ece.printStackTrace();
				throw new RuntimeException(ece.toString());
			}

			M = new BigInteger(1, denc);

			EM = RSADP(M);
			// The signature is always the full byte length of the modulus, left-padded with zeros;
			// a 2048-bit modulus gives 256 bytes.
			denc = I2OSP(EM, (k + 7) / 8);
			return denc;
		} catch (Exception ise) {
			throw sneakyThrow(new SignatureException());
		} finally {
			pssparm = null;

			if (salt != null) {
				Arrays.fill(salt, (byte)0);
			}
			if (M != null) {
				M = BigInteger.ZERO;
			}
			if (EM != null) {
				EM = BigInteger.ZERO;
			}
		}
	}
	/**
	 * Updates the data to be signed or verified by a byte.
	 * 
	 * @param b
	 *            the byte to use for the update.
	 */
	protected void _engineUpdate(byte b) {
		hash.update(b);
	}
	/**
	 * Verifies the passed-in <code>signature</code>.
	 * 
	 * @param sigBytes
	 *            The signature bytes to be verified.
	 * @return <code>true</code> if the signature was verified, <code>false</code>
	 *         if not.
	 * @exception SignatureException
	 *                if this signature is not initialized properly or if this
	 *                signature algorithm is unable to process the input data
	 *                provided.
	 */
	protected boolean _engineVerify(byte[] sigBytes) {
		byte[] decoded = null;
		BigInteger EM = null;
		BigInteger msg = null;
		try {
			if (pssparm == null) {
				// With no parameter set, verification expects a salt as long as the digest.
				pssparm = new RSAPSSParameterSpec(hash.getDigestLength());
			}
			int k = publicKey.getModulus().bitLength();
			int emBits = k - 1;
			k = (k + 7) / 8;
			// A signature of the wrong length is rejected with false rather than with an
			// exception.
			if(sigBytes.length != k)	// check signature length == k
				return false;
			EM = new BigInteger(1, sigBytes);
			msg = RSAEP(EM);

			// encoded message length in octets: ceil(emBits / 8)
			k = (emBits + 7) / 8;

			decoded = msg.toByteArray();
			// The value is non-negative, so toByteArray returns a leading zero byte only when the
			// top bit is set. Anything longer than the encoded length cannot be a valid encoding.
			if (decoded.length > k) {
				return false;
			} else if (decoded.length < k) {
				byte[] btlen = new byte[k];
				System.arraycopy(decoded, 0, btlen, k - decoded.length, decoded.length);
				decoded = btlen;
			}
			boolean result;
			try{
				// Any failure while decoding counts as a failed verification, not an error.
				result = pss.decode(hash.digest(), decoded, emBits, pssparm.getSize());
			}catch(Exception e){
				e.printStackTrace();
				result = false;
			}
			return result;
		} catch (Exception ise) {
			throw sneakyThrow(new SignatureException());
		} finally {
			pssparm = null;
			if (decoded != null) {
				Arrays.fill(decoded, (byte)0);
			}
			if (msg != null) {
				msg = BigInteger.ZERO;
			}
			if (EM != null) {
				EM = BigInteger.ZERO;
			}
		}
	}
	/**
	 * Creates a PSS signature engine using the given hash algorithm.
	 * 
	 * @param hashAlg
	 *            The hash algorithm used by this signature scheme.
	 * @exception NoSuchAlgorithmException
	 *                If the hash algorithm does not exist.
	 */
	public RSAPSSSignature(String hashAlg) throws NoSuchAlgorithmException, NoSuchProviderException {
		super(hashAlg + "withRSAPSS");
		this.hashAlg = hashAlg;
		this.algId = "1.2.840.113549.1.1.10";
		try{
			hash = MessageDigest.getInstance(hashAlg, LordaraProvider.NAME);
		}catch(NoSuchAlgorithmException nsae){
			throw new NoSuchAlgorithmException("NoSuchAlgorithm: " + this.hashAlg);
		}

		pss = new EMSAPSSCodec(hash);
	}
	
	protected void _engineSetParameter(AlgorithmParameterSpec params) {
		pssparm = (RSAPSSParameterSpec)params;
	}
	/**
	 * Updates the data to be signed or verified by a byte array.
	 * 
	 * @param data
	 *            the byte array to use for the update.
	 * @param off
	 *            the offset to start from in the array of bytes.
	 * @param len
	 *            the number of bytes to use, starting at <code>off</code>.
	 */
	protected void _engineUpdate(byte[] data, int off, int len) {
		hash.update(data, off, len);
	}

	/**
	 * The given digest is stored as it is and handed to the codec, not copied here.
	 */
	public RSAPSSSignature(MessageDigest digest) {
		super(digest.getAlgorithm() + "withRSAPSS");
		hash = digest;
		this.hashAlg = digest.getAlgorithm();
		this.algId = "1.2.840.113549.1.1.10";
		pss = new EMSAPSSCodec(hash);
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
