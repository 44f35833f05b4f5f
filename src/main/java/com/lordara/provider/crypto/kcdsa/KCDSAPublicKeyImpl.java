/*
 * Wraps a KCDSA public value Y and its domain parameters as an X.509 SubjectPublicKeyInfo. The
 * decoding constructor checks the algorithm OID and parses the parameters through the provider's
 * "KCDSA" AlgorithmParameters into a KCDSAParameterSpec. It then reads Y as a single DER INTEGER.
 * getEncoded rebuilds kinfo from Y and spec while modified is true, clears the flag, and from then
 * on returns kinfo's encoding directly until zeroize sets the flag again.
 */
package com.lordara.provider.crypto.kcdsa;

import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.OIDDictionary;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.cryptox.Zeroizable;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.interfaces.KCDSAParams;
import com.lordara.provider.crypto.interfaces.KCDSAPublicKey;
import com.lordara.provider.crypto.spec.KCDSAParameterSpec;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;

/**
 * X509 Subject Public Key Info For Storing KCDSA Public Key
 */
public final class KCDSAPublicKeyImpl implements KCDSAPublicKey, Zeroizable
{
	private static final long serialVersionUID = 7622069011006330295L;

	private BigInteger Y;
	private KCDSAParameterSpec spec;
	private PublicKeyInfo kinfo;
	/**
	 * True means kinfo must be rebuilt from Y and spec on the next getEncoded; false means kinfo's
	 * own encoding is returned.
	 */
	private boolean modified = false;

	// javabean
	public KCDSAPublicKeyImpl() {
		// This constructor leaves Y and spec null with modified false, so getEncoded returns the
		// encoding of an empty PublicKeyInfo.
		kinfo = new PublicKeyInfo();
	}

/**
 	 * Constructs X509 Subject Public Key Info from encoded key using DER(Distinguished Encoding Rule)
 	 * 
 	 * @param encoded encoded key
 	 */
	public KCDSAPublicKeyImpl(byte[] encoded) throws InvalidKeyException
	{
		try {
			kinfo = new PublicKeyInfo(encoded);
			String oid = kinfo.getAlg();
				
			if (!oid.equals("1.2.410.200004.1.21")) {
				throw new InvalidKeyException("this algorithm is not KCDSA");
			}

			// The algorithm name comes from OIDDictionary's mapping of the checked OID, so the
			// lookup depends on that mapping naming the KCDSA parameter engine.
			AlgorithmParameters algebra = AlgorithmParameters.getInstance(OIDDictionary.getNamebyOID(oid),LordaraProvider.NAME);
			algebra.init(kinfo.getAlgParameter());
			spec = (KCDSAParameterSpec)algebra.getParameterSpec(KCDSAParameterSpec.class);

			BERDecoder berd = new DERDecoder(kinfo.getPublicKeyAsByteArray());
			// The public key bits hold one bare INTEGER with no enclosing sequence, matching what
			// getEncoded writes.
			Y = berd.decodeInteger();
			
			// Set even though kinfo already holds the parsed encoding, so the first getEncoded
			// re-encodes from Y and spec.
			modified = true;
		} catch (Exception e) {
			// Every failure, including the OID check above, ends here and keeps only its message.
			throw new InvalidKeyException(e.getMessage());
		}
	}
	
	public KCDSAPublicKeyImpl(BigInteger Y_, BigInteger P_, BigInteger Q_, BigInteger G_)
	{
		Y = Y_;
		spec = new KCDSAParameterSpec(P_, Q_, G_);
		kinfo = new PublicKeyInfo();
		modified = true;
	}
	
	/* (non-Javadoc)
	 * @see java.security.Key#getAlgorithm()
	 */
	public String getAlgorithm()
	{
		return "KCDSA";
	}
	
	/* (non-Javadoc)
	 * @see java.security.Key#getEncoded()
	 */
	public byte[] getEncoded()
	{
		try {
			// Returns the cached structure; changes to Y or spec made after the last encoding are
			// not seen unless modified is true.
			if (modified == false)
				return kinfo.getEncoded();

			AlgorithmParameters algebra = AlgorithmParameters.getInstance("KCDSA", LordaraProvider.NAME);
			algebra.init(spec);
			
			kinfo.setAlgName("1.2.410.200004.1.21");
			kinfo.setAlgParameter(algebra.getEncoded());
			DEREncoder out = new DEREncoder();
			// Y is written alone as an INTEGER, the same shape the decoding constructor reads
			// back.
			out.encodeInteger(Y);
			byte [] bout = out.toByteArray() ;
			
			kinfo.setPublicKey(bout);
			byte[] res = kinfo.getEncoded();
			modified = false;
			return res;
		} catch (Exception e) {
			// Errors are printed and reported as a null result rather than thrown.
			e.printStackTrace();
 			return null;
		}		
	}
	
	
	/* (non-Javadoc)
	 * @see java.security.Key#getFormat()
	 */
	public String getFormat()
	{
		return "X.509";
	}


	/* (non-Javadoc)
	 * @see com.lordara.provider.crypto.interfaces.KCDSAPublicKey#getParams()
	 */
	public KCDSAParams getParams()
	{
		return spec;
	}

	/* (non-Javadoc)
	 * @see com.lordara.provider.crypto.interfaces.KCDSAPublicKey#getY()
	 */
	public BigInteger getY()
	{
		return Y;
	}

	/* (non-Javadoc)
	 * @see com.lordara.cryptox.Zeroizable#zeroize()
	 */
	public void zeroize()
	{
		if (Y != null) {
			Y = BigInteger.ZERO;
		}
		// Forces re-encoding so the next getEncoded reflects Y as zero instead of the cached
		// original; spec and kinfo are left as they are.
		modified = true;
	}
}
