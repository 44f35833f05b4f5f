package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DEREncoder;

/**
 * This class represents an ASN1 AlgorithmIdentifier structure:
 *
 * <pre>
 * AlgorithmIdentifier { ALGORITHM:IOSet } ::= SEQUENCE {
 *         algorithm        ALGORITHM.&amp;id({IOSet}),
 *         parameters       ALGORITHM.&amp;Type({IOSet}{&#064;algorithm}) OPTIONAL }
 * </pre>
 * 
 * Objects of this class maintain a cached encoding of themselves. When the 
 * value of the representing object changes, the cached encoding must be 
 * regenerated. If getEncoded is called repeatedly without any changes to the 
 * object's value, no regeneration of the encoding is performed.
 * <p>
 * There are predefined public static final objects for the most common
 * algorithm IDs.
 */
public class AlgorithmID
implements ASN1Type, Cloneable
{
    private static final long serialVersionUID = -7917154495742410009L;    

    /**
     * The RSA encryption id, 1.2.840.113549.1.1.1.
     */
    public static final AlgorithmID rsaEncryption
	= new AlgorithmID("1.2.840.113549.1.1.1", null);

    /**
     * The DSA id, 1.2.840.10040.4.1.
     */
    public static final AlgorithmID dsa
	= new AlgorithmID("1.2.840.10040.4.1", null);

    /**
     * The Diffie-Hellman public key ID, 1.2.840.10046.2.1.
     */
    public static final AlgorithmID dhPublicKey = new AlgorithmID("1.2.840.10046.2.1", null);
    
    /**
     * The Elliptic Curve public key ID, 1.2.840.10045.2.1.
     */
    public static final AlgorithmID ecPublicKey = new AlgorithmID("1.2.840.10045.2.1", null);
    
    /**
     * The KCDSA signature id, 1.2.410.200004.1.21.
     */
    public static final AlgorithmID kcdsa1 = new AlgorithmID("1.2.410.200004.1.21", null);
    
    /**
     * The MD5 with RSA signature id, 1.2.840.113549.1.1.4.
     */
    public static final AlgorithmID MD5WithRSA
	= new AlgorithmID("1.2.840.113549.1.1.4", null);

    /**
     * The SHA1 with RSA signature id, 1.2.840.113549.1.1.5.
     */
    public static final AlgorithmID SHA1WithRSA
	= new AlgorithmID("1.2.840.113549.1.1.5", null);

    /**
     * The RSASSA-PSS signature id, 1.2.840.113549.1.1.10.
     */
    public static final AlgorithmID rsassaPSS 
	= new AlgorithmID("1.2.840.113549.1.1.10", null);

    /**
     * The SHA224 with RSA signature id, 1.2.840.113549.1.1.14.
     */
    public static final AlgorithmID SHA224WithRSA
	= new AlgorithmID("1.2.840.113549.1.1.14", null);

    /**
     * The SHA256 with RSA signature id, 1.2.840.113549.1.1.11.
     */
    public static final AlgorithmID SHA256WithRSA
	= new AlgorithmID("1.2.840.113549.1.1.11", null);
    
    /**
     * The SHA384 with RSA signature id, 1.2.840.113549.1.1.12.
     */
    public static final AlgorithmID SHA384WithRSA
	= new AlgorithmID("1.2.840.113549.1.1.12", null);
    
    /**
     * The SHA512 with RSA signature id, 1.2.840.113549.1.1.13.
     */
    public static final AlgorithmID SHA512WithRSA
	= new AlgorithmID("1.2.840.113549.1.1.13", null);
    
    
    /**
     * The SHA1 with DSA signature id, 1.2.840.10040.4.3.
     */
    public static final AlgorithmID SHA1WithDSA
	= new AlgorithmID("1.2.840.10040.4.3");

    /**
     * The HMAC-SHA1 id, 1.2.840.113549.2.7.
     */
    public static final AlgorithmID HMACWithSHA1
	= new AlgorithmID("1.2.840.113549.2.7", null);

    /**
     * The HMAC-SHA224 id, 1.2.840.113549.2.8.
     */
    public static final AlgorithmID HMACWithSHA224
	= new AlgorithmID("1.2.840.113549.2.8", null);

    /**
     * The HMAC-SHA256 id, 1.2.840.113549.2.9.
     */
    public static final AlgorithmID HMACWithSHA256
	= new AlgorithmID("1.2.840.113549.2.9", null);
    
    /**
     * The HMAC-SHA384 id, 1.2.840.113549.2.10.
     */
    public static final AlgorithmID HMACWithSHA384
	= new AlgorithmID("1.2.840.113549.2.10", null);
    
    /**
     * The HMAC-SHA512 id, 1.2.840.113549.2.11.
     */
    public static final AlgorithmID HMACWithSHA512
	= new AlgorithmID("1.2.840.113549.2.11", null);
    
    /**
     * The SHA-1 id, 1.3.14.3.2.26.
     */
    public static final AlgorithmID SHA1 = new AlgorithmID("1.3.14.3.2.26", null);

    /**
     * The SHA-224 id, 2.16.840.1.101.3.4.2.4.
     */
    public static final AlgorithmID SHA224 = new AlgorithmID("2.16.840.1.101.3.4.2.4", null);

    /**
     * The SHA-256 id, 2.16.840.1.101.3.4.2.1.
     */
    public static final AlgorithmID SHA256 = new AlgorithmID("2.16.840.1.101.3.4.2.1", null);
    
    /**
     * The SHA-384 id, 2.16.840.1.101.3.4.2.2.
     */
    public static final AlgorithmID SHA384 = new AlgorithmID("2.16.840.1.101.3.4.2.2", null);
    
    /**
     * The SHA-512 id, 2.16.840.1.101.3.4.2.3.
     */
    public static final AlgorithmID SHA512 = new AlgorithmID("2.16.840.1.101.3.4.2.3", null);
    
    
    /**
     * The MD5 id, 1.2.840.113549.2.5.
     */
    public static final AlgorithmID MD5 = new AlgorithmID("1.2.840.113549.2.5", null);

    /**
     * The HAS-160 id, 1.2.410.200004.1.2.
     */
    public static final AlgorithmID HAS160 = new AlgorithmID("1.2.410.200004.1.2", null);
    
    
    /**
     * The SHA224 with ECDSA signature id, 1.2.840.10045.4.3.1.
     */
    public static final AlgorithmID SHA224withECDSA
	= new AlgorithmID("1.2.840.10045.4.3.1");
    
    /**
     * The SHA256 with ECDSA signature id, 1.2.840.10045.4.3.2.
     */
    public static final AlgorithmID SHA256withECDSA
	= new AlgorithmID("1.2.840.10045.4.3.2");
    
    /**
     * The SHA384 with ECDSA signature id, 1.2.840.10045.4.3.3.
     */
    public static final AlgorithmID SHA384withECDSA
	= new AlgorithmID("1.2.840.10045.4.3.3");
    
    /**
     * The SHA512 with ECDSA signature id, 1.2.840.10045.4.3.4.
     */
    public static final AlgorithmID SHA512withECDSA
	= new AlgorithmID("1.2.840.10045.4.3.4");
    
  
    /**
     * The NFC object based encryption ID, 1.3.6.1.4.1.7150.11.30.
     */
    public static final AlgorithmID nfcObjectBasedEncryption
	= new AlgorithmID("1.3.6.1.4.1.7150.11.30", null);
    
    /**
     * The Bluetooth object based encryption ID, 1.3.6.1.4.1.7150.11.31.
     */
    public static final AlgorithmID bluetoothObjectBasedEncryption
	= new AlgorithmID("1.3.6.1.4.1.7150.11.31", null);
	
    
    /**
     * The fingerprint based encryption ID, 1.3.6.1.4.1.7150.11.40.
     */
    public static final AlgorithmID fingerprintBasedEncryption
	= new AlgorithmID("1.3.6.1.4.1.7150.11.40", null);
    
    /**
     * The iris based encryption ID, 1.3.6.1.4.1.7150.11.41.
     */
    public static final AlgorithmID irisBasedEncryption
	= new AlgorithmID("1.3.6.1.4.1.7150.11.41", null);
	
    /**
     * The Smartsign based encryption ID, 1.3.6.1.4.1.7150.11.42.
     */
    public static final AlgorithmID smartsignBasedEncryption
	= new AlgorithmID("1.3.6.1.4.1.7150.11.42", null);
	
    /**
     * The voice based encryption ID, 1.3.6.1.4.1.7150.11.43.
     */
    public static final AlgorithmID voiceBasedEncryption
	= new AlgorithmID("1.3.6.1.4.1.7150.11.43", null);

    /**
     * True until the first getEncoded call, and set again by every setter, so the cached encoding
     * is rebuilt only after a change. Note that decode sets it as well.
     */
    private boolean modified = true;
    private ASN1OID oid;
    private byte[] param;
    private boolean omitparam;

    /**
     * Cached DER encoding. It is valid only while modified is false.
     */
    private byte[] encoded;

    /**
     * Create an empty AlgorithmID. On write, the parameter field of this
     * object is omitted.
     */
    public AlgorithmID()
    {
	// An empty OID with the parameter omitted, so encode writes a SEQUENCE holding the OID alone.
	oid = new ASN1OID();
	param = null;
	omitparam = true;
    }

    /**
     * Return a clone of this AlgorithmID.
     *
     * @return A clone of this object.
     */
    public Object clone()
    {
	// The OID value is copied into the new object's own ASN1OID, so the clone shares no OID object
	// with this one.
	AlgorithmID n = new AlgorithmID();
	n.setAlgorithm(oid);
	// This must run before setParameter, and setParameter is called only when the parameter is not
	// omitted, because setParameter always clears the omit flag. The clone therefore keeps all
	// three states: omitted, NULL, or bytes.
	n.omitParameter(omitparam);
	if (!omitparam) n.setParameter(param);

	return n;
    }

    /**
     * Decode this AlgorithmID using BER rules.
     *
     * @param c An ASN1Decoder which is referencing the BER encoded data which
     * represents this object.
     *
     * @exception ASN1Exception if there is a conversion problem with the data
     */
    public void decode(ASN1Decoder c)
    throws ASN1Exception
    {
	int pos;

	// The returned position marks where this SEQUENCE ends; endOf at the bottom closes it.
	pos = c.decodeSequence();

	oid = c.decodeObjectIdentifier();
	
	// The parameter is absent, so it stays omitted on re-encode.
	if (c.nextIsOptional(0)) {
	    omitparam = true;
	    param = null;
	}
	else if (ASN1Tag.getTagNumber(c.peekNextTag())
		 != 5) { /* 5 is the NULL tag number */
	    // Any parameter other than NULL is kept as its complete raw encoding and is written back
	    // unchanged by encode.
	    param = c.decodeAnyAsByteArray();
	    omitparam = false;
	} else {
	    // An explicit NULL is stored as "present but null", so encode emits NULL again rather than
	    // dropping the field. The NULL element is still read, so the decoder ends up at the end of
	    // the SEQUENCE.
	    omitparam = false;
	    param = null;
	    c.decodeAnyAsByteArray();
	}

	c.endOf(pos);
	modified = true;
    }

    /**
     * Encode this AlgorithmID using the current rule set.
     *
     * @param c An ASN1Encoder to use for encoding this object.
     *
     * @exception ASN1Exception If there is a conversion problem for the data,
     * or if the appropriate rule set is not in the encoder.
     */
    public void encode(ASN1Encoder c)
    throws ASN1Exception
    {
	int pos;

	pos = c.encodeSequence();
	c.encodeObjectIdentifier(oid);
	
	// Three states are possible. If omitted, nothing is written. If present with a null param, a
	// NULL is written. Otherwise the stored bytes are written as they are.
	if (!omitparam) {
	    if (param == null) c.encodeNull();
	    else c.encodeAny(param);
	}

	c.endOf(pos);
    }

    /**
     * Get the algorithm ID as an OID string. For example, 
     * RSA Encryption is 1.2.840.113549.1.1.1.
     *
     * @return A string formatted ID.
     */
    public String getAlg()
    {
	return oid.get();
    }

    /**
     * Return the name which is associated with the current algorithm OID.
     *
     * @return The name associated with this OID.
     */
    public String getAlgName()
    {
	return oid.getName();
    }

    /**
     * Return the algorithm category of this object. This is useful when
     * an unknown object is being processed.
     *
     * @return The algorithm category for the expected algorithm.
     *
     * @see ASN1OID
     */
    public int getAlgorithmCategory()
    {
	return oid.getCategory();
    }

    /**
     * Return the encoded representation of this algorithm.
     *
     * @return The encoded octet string representing this object, or null if
     * the encoding could not be performed.
     */
    public byte[] getEncoded()
    {
	// Reuses the last encoding when nothing has changed since it was built.
	if (!modified && encoded != null) return encoded;

	// An encoding failure is not reported. In that case encoded is set to null.
	try {
	    DEREncoder enc = new DEREncoder();
	    encode(enc);
	    encoded = enc.toByteArray();
	}
	catch (Exception e) { encoded = null; }
	modified = false;

	return encoded;
    }

    /**
     * Get the parameter field of this AlgorithmID.
     *
     * @return A copy of the parameter field.
     */
    public byte[] getParameter()
    {
	 // Returns a copy, so callers cannot change the stored parameter.
	 if (param == null) return null;
	 return (byte[]) (param.clone());
    }

    /**
     * Determine whether the parameter field exists.
     *
     * @return TRUE if an explicit parameter is present; or FALSE if
     * there is no parameter set.
     */
    public boolean hasParameter()
    {
	// Returns false both when the field is omitted and when it is an explicit NULL.
	if (omitparam) return false;
	return (param != null);
    }

    /**
     * Set the omit parameter flag. This determines whether the parameter
     * is encoded.
     *
     * @param v TRUE to omit this field, FALSE to emit it.
     */
    public void omitParameter(boolean v)
    {
	omitparam = v;
	modified = true;
    }

    /**
     * Set the algorithm associated with this ID.
     *
     * @param oid A string representation of the OID.
     */
    public void setAlgorithm(String oid)
    {
	// Changes the held ASN1OID in place. Any caller that passed that object to the ASN1OID
	// constructor sees the change.
	this.oid.set(oid);
	modified = true;
    }

    /**
     * Set the parameter value for this AlgorithmID.
     *
     * @param param The parameter as an ASN1 encoded octet string.
     */
    public void setParameter(byte[] param)
    {
	omitparam = false;
	// Keeps a private copy. A null argument means an explicit NULL, not an omitted field.
	if (param != null) this.param = (byte[]) param.clone();
	else this.param = null;
	modified = true;
    }
    
	/**
	 * Set the algorithm associated with this ID.
	 *
	 * @param oid A ASN1OID object.
	 */
	public void setAlgorithm(ASN1OID oid)
	{
	this.oid.set(oid);
	modified = true;
	}

    /**
     * Create an algorithm identifier with no parameter field.
     *
     * @param oid The associated algorithm OID.
     */
    public AlgorithmID(String oid)
    {
	// The parameter field is omitted entirely. By contrast, the two-argument constructors given a
	// null parameter write an explicit NULL.
	this.oid = new ASN1OID(oid);
	param = null;
	omitparam = true;
    }

    /**
     * Create an algorithm identifier with the OID string and the parameter
     * field. A null parameter is encoded as NULL.
     *
     * @param oid The algorithm OID.
     * @param param An encoded byte array for the parameter field for
     * this algorithm.
     */
    public AlgorithmID(String oid, byte[] param)
    {
	this.oid = new ASN1OID(oid);
	// The parameter is always present. A null param is encoded as NULL.
	omitparam = false;

	if (param != null) this.param = (byte[]) param.clone();
	else this.param = null;
    }
    
    /**
     * Create an algorithm identifier with the OID object and the parameter
     * field. A null parameter is encoded as NULL.
     *
     * @param oid The algorithm OID object.
     * @param param An encoded byte array for the parameter field for
     * this algorithm.
     */
    public AlgorithmID(ASN1OID oid, byte[] param)
    {
	// The OID object is stored by reference, not copied. Later setAlgorithm calls change the
	// caller's object as well.
	this.oid = oid;
	omitparam = false;

	if (param != null) this.param = (byte[]) param.clone();
	else this.param = null;
    }
}
