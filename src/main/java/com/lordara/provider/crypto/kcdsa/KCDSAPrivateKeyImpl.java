package com.lordara.provider.crypto.kcdsa;

import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.AlgorithmID;
import com.lordara.cryptox.Zeroizable;
import com.lordara.pkcs.pkcs8.PrivateKeyInfo;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.interfaces.KCDSAParams;
import com.lordara.provider.crypto.interfaces.KCDSAPrivateKey;
import com.lordara.provider.crypto.spec.KCDSAParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.util.Arrays;

/**
 * PKCS#8  format for storing KCDSA Private Key
 */
public final class KCDSAPrivateKeyImpl
implements KCDSAPrivateKey, Zeroizable
{

	private static final long serialVersionUID = 489433017135034986L;

	private BigInteger X;
	private BigInteger Y;
	private KCDSAParameterSpec spec;
	private PrivateKeyInfo pkinfo = new PrivateKeyInfo();
	/**
	 * Starts true so the first getEncoded builds the PKCS#8 structure from X, Y and spec.
	 */
	private boolean modified = true;
	private byte[] XKEY;
	private byte[] OUPRI;

	// javabean
	public KCDSAPrivateKeyImpl()
	{
	}

	public KCDSAPrivateKeyImpl(byte[] encoded)
	throws InvalidKeyException
	{
		try {
			pkinfo = new PrivateKeyInfo(encoded);
			// Only the KCDSA algorithm identifier is accepted. getEncoded writes the same string
			// back.
			if (!pkinfo.getAlgorithm().equals("1.2.410.200004.1.21"))
			{
				throw new InvalidKeyException("this algorithm is not KCDSA");
			}
			
			AlgorithmParameters algebra = AlgorithmParameters.getInstance("KCDSA",LordaraProvider.NAME);
			algebra.init(pkinfo.getParameters());
			spec = (KCDSAParameterSpec)algebra.getParameterSpec(KCDSAParameterSpec.class);
			
			// Two layouts are accepted: SEQUENCE { X, Y } or a bare INTEGER X. If both X and Y
			// were read and decoding still failed, the error is rethrown.
			BERDecoder berd = new DERDecoder(pkinfo.getPrivateKey());
			try{
				int seq = berd.decodeSequence();
				X = berd.decodeInteger();
				Y = berd.decodeInteger();
				berd.endOf(seq);
			}catch(Exception ioe){
				// the key may hold only X; Y is then derived from the parameters
				if(X == null){
					berd = new DERDecoder(pkinfo.getPrivateKey());
					X = berd.decodeInteger();
					Y = generateY(spec.getG(), X, spec.getP(), spec.getQ());
				}else{
					if(Y == null) {
						Y = generateY(spec.getG(), X, spec.getP(), spec.getQ());						
					}else {
						throw ioe;
					}
				}
			}
			// Forces getEncoded to rebuild, so a key read as a bare X is always written back as
			// SEQUENCE { X, Y }.
			modified = true;
		}
		catch (Exception e) {
			// Every decoding failure is reported as InvalidKeyException.
			throw new InvalidKeyException(e.toString());
		}
	}

	/**
	 * Creates a private key from X, Y and the domain parameters P, Q, G.
	 */
	public KCDSAPrivateKeyImpl(BigInteger X_, BigInteger Y_, BigInteger P_, BigInteger Q_, BigInteger G_)
	{
		this.X = X_;
		this.Y = Y_;
		spec = new KCDSAParameterSpec(P_, Q_, G_);
	}
	
	/**
	 * Creates a private key from X, Y, the domain parameters P, Q, G, XKEY and OUPRI.
	 */
	public KCDSAPrivateKeyImpl(BigInteger X_, BigInteger Y_, BigInteger P_, BigInteger Q_, BigInteger G_, byte[] XKEY_, byte[] OUPRI_)
	{
		this.X = X_;
		this.Y = Y_;
		spec = new KCDSAParameterSpec(P_, Q_, G_);
		// XKEY and OUPRI are held only in memory; getEncoded writes just X and Y.
		this.XKEY = XKEY_;
		this.OUPRI = OUPRI_;
	}
	
	
	/**
	 * Y = G^(X⁻¹ mod Q) mod P. E.g. Q = 11, X = 3: the inverse is 4 (3·4 = 12 ≡ 1), so Y = G^4 mod
	 * P. modInverse throws ArithmeticException when X has no inverse mod Q.
	 */
	public BigInteger generateY(BigInteger G_, BigInteger X_, BigInteger P_, BigInteger Q_) {
		BigInteger X_inverse = null;
		X_inverse = X_.modInverse(Q_);
		BigInteger Y_ = G_.modPow(X_inverse, P_);
		return Y_;
	}

	/**
	 * Returns the standard algorithm name for this key.
	 * @return the name of the algorithm associated with this key.
	 */
	public String getAlgorithm()
	{
		return "KCDSA";
	}

	/**
	 * Returns the key in its primary encoding format.
	 * @return the DER-Encoded KCDSA Private Key
	 */
	public byte[] getEncoded()
	{
		try {
			// The cached bytes are reused only after a successful build. The constructors and
			// zeroize set modified to true.
			if (modified == false) {
				return pkinfo.getEncoded();
			}

			AlgorithmParameters algebra = AlgorithmParameters.getInstance("KCDSA", LordaraProvider.NAME);
			algebra.init(spec);
			pkinfo.setPrivateKeyAlgorithm(new AlgorithmID("1.2.410.200004.1.21", algebra.getEncoded()));

			DEREncoder derEncoder = new DEREncoder();
			int seq = derEncoder.encodeSequence();
		
			derEncoder.encodeInteger(X);
			derEncoder.encodeInteger(Y);
		
			derEncoder.endOf(seq);
			byte[] key = derEncoder.toByteArray();
		
			pkinfo.setPrivateKey(key);
			byte[] result = pkinfo.getEncoded();
			
			modified = false;

			return result;

		} catch (Exception e) {
			// Returns null on any failure, e.g. when X, Y or spec were never set, so callers must
			// check for null.
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the name of the primary encoding format of this key,
	 * or null if this key does not support encoding.
	 * @return always "PKCS#8"
	 */
	public String getFormat()
	{
		return "PKCS#8";
	}

	/**
	 * Returns parameter of KCDSA-PrivateKey
	 */
	public KCDSAParams getParams()
	{
		return spec;
	}

	/**
	 * Returns the private key value X.
	 * @return the private key value X.
	 */
	public BigInteger getX()
	{
		return X;
	}
	
	/**
	 * Returns XKEY.
	 * @return XKEY.
	 */
	public byte[] getXKEY()
	{
		return XKEY;
	}
	
	/**
	 * Returns OUPRI.
	 * @return OUPRI.
	 */
	public byte[] getOUPRI()
	{
		return OUPRI;
	}

	public BigInteger getY()
	{
		return Y;
	}

	public void zeroize()
	{
		if (X != null) {
			// Marks the key as modified so getEncoded no longer returns the cached encoding of the
			// old values.
			X = BigInteger.ZERO;
		}
		if (Y != null) {
			Y = BigInteger.ZERO;
		}
		if (XKEY != null) {
			Arrays.fill(XKEY, (byte) 0);
		}
		if (OUPRI != null) {
			Arrays.fill(OUPRI, (byte) 0);
		}
		pkinfo = new PrivateKeyInfo();
		modified = true;
	}
}
