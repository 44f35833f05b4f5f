/*
 * Works as a two-phase engine. _engineInitSign or _engineInitVerify sets the shared params and y
 * (and x only when signing), and both clear the message buffer. Each update appends to that
 * buffer. _engineSign or _engineVerify then hashes Z || M from it and resets the buffer in a
 * finally block, so every signature covers exactly the bytes given since the last init or
 * sign/verify. An init call must come first; _engineSign refuses a key set up for verification.
 */
package com.lordara.provider.crypto.kcdsa;

import com.lordara.cryptox.Signature;
import com.lordara.provider.crypto.SelfTest;
import com.lordara.provider.crypto.interfaces.KCDSAParams;
import com.lordara.provider.crypto.interfaces.KCDSAPrivateKey;
import com.lordara.provider.crypto.interfaces.KCDSAPublicKey;
import com.lordara.provider.crypto.md.SHA256;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Arrays;

/**
 * KCDSA with SHA-256 (TTAS.KO-12.0001/R2). With l = 512 (the hash block length) and beta = |q|
 * (at most 256): Z = y mod 2^l, R = h(W) mod 2^beta with W = g^k mod p, H = h(Z || M) mod 2^beta,
 * E = (R xor H) mod q, S = x(k - E) mod q. Verification recomputes W' = y^S g^E mod p. The
 * signature is DER SEQUENCE { r BIT STRING, s INTEGER }.
 */
public class SHA256withKCDSA extends Signature {
	/**
	 * 64 bytes = 512 bits, so Z is the low 512 bits of y written as 64 big-endian bytes.
	 */
	private static final int L_BYTES = 64;

	private KCDSAParams params;
	private BigInteger x;
	private BigInteger y;
	private ByteArrayOutputStream data = new ByteArrayOutputStream();
	private SecureRandom random;

	public SHA256withKCDSA() {
		super("SHA256withKCDSA");
		SelfTest.checkKSXRunnable();
	}

	/**
	 * Fixed-width unsigned big-endian encoding. A longer array keeps its rightmost len bytes,
	 * which drops BigInteger's sign byte; a shorter one is left-padded with zeros. Example: 255
	 * encodes as {0x00, 0xFF}; len 1 gives {0xFF} and len 3 gives {0, 0, 0xFF}.
	 */
	private static byte[] toBytes(BigInteger v, int len) {
		byte[] b = v.toByteArray();
		byte[] out = new byte[len];
		if (b.length >= len) {
			System.arraycopy(b, b.length - len, out, 0, len);
		} else {
			System.arraycopy(b, 0, out, len - b.length, b.length);
		}
		return out;
	}

	/** rightmost beta bits of a SHA-256 hash, as beta/8 bytes */
	private byte[] hash(byte[] a, byte[] b) {
		SHA256 md = new SHA256();
		md.update(a);
		if (b != null) md.update(b);
		byte[] h = md.digest();
		// beta is rounded up to whole bytes: a 224-bit q gives 28, so the last 28 of SHA-256's 32
		// bytes are kept.
		int betaBytes = (params.getQ().bitLength() + 7) / 8;
		return betaBytes >= h.length ? h : Arrays.copyOfRange(h, h.length - betaBytes, h.length);
	}

	private byte[] hashZM() {
		// H depends only on y and the buffered message, which is why signing computes it once,
		// outside the retry loop.
		byte[] z = toBytes(y.mod(BigInteger.ONE.shiftLeft(L_BYTES * 8)), L_BYTES);
		return hash(z, data.toByteArray());
	}

	protected void _engineInitSign(PrivateKey key) throws InvalidKeyException {
		if (!(key instanceof KCDSAPrivateKey)) {
			throw new InvalidKeyException("not a KCDSA private key");
		}
		KCDSAPrivateKey k = (KCDSAPrivateKey) key;
		params = k.getParams();
		x = k.getX();
		// y = g^(x^-1 mod q) mod p is rebuilt from x because Z needs y; modInverse throws
		// ArithmeticException when x has no inverse mod q, for example x = 0.
		y = params.getG().modPow(x.modInverse(params.getQ()), params.getP());
		data.reset();
	}

	protected void _engineInitSign(PrivateKey key, SecureRandom sr) throws InvalidKeyException {
		// The generator is stored before delegating; without one, _engineSign creates a
		// SecureRandom on first use.
		random = sr;
		_engineInitSign(key);
	}

	protected void _engineInitVerify(PublicKey key) throws InvalidKeyException {
		if (!(key instanceof KCDSAPublicKey)) {
			throw new InvalidKeyException("not a KCDSA public key");
		}
		KCDSAPublicKey k = (KCDSAPublicKey) key;
		params = k.getParams();
		y = k.getY();
		// Clearing x makes a later _engineSign on this verifier throw SignatureException instead
		// of signing with a stale key.
		x = null;
		data.reset();
	}

	protected byte[] _engineSign() throws SignatureException {
		if (x == null) throw new SignatureException("not initialized for signing");
		BigInteger p = params.getP(), q = params.getQ(), g = params.getG();
		if (random == null) random = new SecureRandom();
		try {
			byte[] h = hashZM();
			BigInteger k, s;
			byte[] r;
			do {
				do {
					// Nonce k is redrawn until it falls in [1, q-1], as in the key sampling of the
					// self-test.
					k = new BigInteger(q.bitLength(), random);
				} while (k.signum() == 0 || k.compareTo(q) >= 0);
				// W is encoded at the full byte width of p, the same width verification uses for
				// W', so both sides hash identical bytes.
				r = hash(toBytes(g.modPow(k, p), (p.bitLength() + 7) / 8), null);
				BigInteger e = xor(r, h).mod(q);
				s = x.multiply(k.subtract(e)).mod(q);
			} while (s.signum() == 0);
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new DERBitString(r));
			v.add(new ASN1Integer(s));
			return new DERSequence(v).getEncoded("DER");
		} catch (java.io.IOException e) {
			throw new SignatureException(e.getMessage());
		} finally {
			data.reset();
		}
	}

	/**
	 * The result takes a's length and is read as unsigned; b must be at least as long, which
	 * verification checks before calling.
	 */
	private static BigInteger xor(byte[] a, byte[] b) {
		byte[] c = new byte[a.length];
		for (int i = 0; i < a.length; i++) c[i] = (byte) (a[i] ^ b[i]);
		return new BigInteger(1, c);
	}

	protected boolean _engineVerify(byte[] sigBytes) throws SignatureException {
		BigInteger p = params.getP(), q = params.getQ(), g = params.getG();
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(sigBytes);
			byte[] r = DERBitString.getInstance(seq.getObjectAt(0)).getBytes();
			BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();
			byte[] h = hashZM();
			// A mismatched r length or an s outside [1, q-1] is rejected before any modular
			// exponentiation.
			if (r.length != h.length || s.signum() <= 0 || s.compareTo(q) >= 0) {
				return false;
			}
			BigInteger e = xor(r, h).mod(q);
			// This recovers W because y^s = g^(x^-1 * x(k - E)) = g^(k - E) mod p, and multiplying
			// by g^E gives g^k.
			BigInteger w = y.modPow(s, p).multiply(g.modPow(e, p)).mod(p);
			return Arrays.equals(r, hash(toBytes(w, (p.bitLength() + 7) / 8), null));
		} catch (RuntimeException e) {
			throw new SignatureException("invalid KCDSA signature encoding");
		} finally {
			data.reset();
		}
	}

	protected void _engineUpdate(byte b) {
		data.write(b);
	}

	protected void _engineUpdate(byte[] b, int offset, int len) {
		data.write(b, offset, len);
	}

	/**
	 * Parameters are ignored; this engine has no settable options.
	 */
	protected void _engineSetParameter(String param, Object value) {
	}

	protected Object _engineGetParameter(String param) {
		return null;
	}
}
