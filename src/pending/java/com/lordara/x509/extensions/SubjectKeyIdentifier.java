package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.useful.Extension;
import com.lordara.asn1.useful.PublicKeyInfo;
import com.lordara.cryptox.util.Hex;
import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PublicKey;

/**
 * <code>SubjectKeyIdentifier</code> represents Subject Key Identifier extension in
 * X509v3 certificate.
<pre>
    SubjectKeyIdentifier ::= KeyIdentifier

    KeyIdentifier ::= OCTET STRING
</pre>
 */
public class SubjectKeyIdentifier extends Extension
{
	/**
	 * OID of this extension, which is "2.5.29.14".
	 */
	public static final String OID		= "2.5.29.14";

	private static final long serialVersionUID = 2532579520039304532L;

	/**
	 * One digest object is shared by all instances, and setKID resets it after each use.
	 */
	private static MessageDigest md;

	static
	{
		try
		{
			md = MessageDigest.getInstance("SHA1", LordaraProvider.NAME);
		}
		catch (Exception e)
		{
		}
	}

	private byte []	id		= null;

	/**
	 * A constructor that constructs an empty store.
	 */
	public SubjectKeyIdentifier()
	{
		setExtensionID(OID);
		setCritical(false);
		id			= null;
	}

	/**
	 * A constructor that constructs from the BER/DER encoded extValue.
	 * @param   extVal  extension value of this <code>Extension</code>
	 *          instance.
	 * @exception   ASN1Exception   thrown if decoding has any problem.
	 */
	public SubjectKeyIdentifier(byte []	extVal		)
		throws ASN1Exception
	{
		this();
		this.extVal	= (byte []) extVal.clone();

		decodeExtValue0();
	}

	/**
	 * A constructor that computes the key identifier from <i>key</i>.
	 * @param   key     public key of the subject.
	 * @exception   InvalidKeyException thrown if the key cannot be encoded.
	 */
	public SubjectKeyIdentifier(PublicKey key)
		throws InvalidKeyException
	{
		this();
		setKID(key);
	}

	/**
	 * Decodes the extValue.
	 */
	protected void decodeExtValue()
		throws ASN1Exception
	{
		// extVal must start with the OCTET STRING tag 0x04, followed by a length byte.
		if (extVal.length < 2 || extVal[0] != 0x4)
		{
			throw new ASN1Exception("Invalid Key ID");
		}
		// The length byte is signed, so a value with the high bit set reads as negative and is
		// rejected. Only short-form lengths from 0 to 127 are accepted.
		byte				len	= extVal[1];

		if (len < 0 || len > extVal.length - 2)
		{
			throw new ASN1Exception("Invalid Key ID");
		}
		byte[]				nid	= new byte[len];

		System.arraycopy(extVal, 2, nid, 0, len);
		id	= nid;
	}

	/**
	 * Encodes the extValue.
	 */
	protected void encodeExtValue()
	{
		// This is the short-form DER encoding. A 20-byte SHA-1 id gives 22 bytes: 04, 14 (hex),
		// then the id.
		byte[]				enc	= new byte[2 + id.length];

		enc[0]	= 0x4;
		enc[1]	= (byte) id.length;
		System.arraycopy(id, 0, enc, 2, id.length);
		extVal	= enc;
	}

	/**
	 * Gets the key identifier.
	 * @return  a copy of the key identifier, or <code>null</code> if none.
	 */
	public byte[] getKID()
	{
		return ((id == null)? null : (byte[]) id.clone());
	}

	/**
	 * Sets the key identifier to the SHA1 digest of the public key bits
	 * of <i>key</i>.
	 * @param   key     public key of the subject.
	 * @exception   InvalidKeyException thrown if the key cannot be encoded.
	 */
	public synchronized void setKID(PublicKey key)
		throws InvalidKeyException
	{
		byte []				b	= key.getEncoded();

		if (b == null)
			throw new InvalidKeyException();

		try
		{
			// The digest covers only the public key bits taken from the encoded
			// SubjectPublicKeyInfo, not the algorithm identifier around them.
			PublicKeyInfo		pki	= new PublicKeyInfo(b);

			b = pki.getPublicKeyAsByteArray();
		}
		catch (ASN1Exception e)
		{
			throw new InvalidKeyException(e.toString());
		}
		if (md == null)
			throw new InvalidKeyException("SHA1 digest is not available");
		synchronized (md)
		{
			md.update(b);
			id			= md.digest();
			md.reset();
		}
		modified	= true;
	}

	/**
	 * For internal use only.
	 */
	public void setKID(byte [] b)
	{
		modified	= true;
		// The array is cloned so the caller's array stays independent of this instance.
		id	= (byte[]) b.clone();
	}

	/**
	 * Checks if this instance of the extension should be omitted,
	 * in case of being empty.
	 * @return <i>true</i> if this instance should be omitted.
	 */
	protected boolean shouldOmitted()
	{
		return ((id == null)? true : false);
	}

	/**
	 * For provider use only.
	 */
	public void toString(StringBuffer sb, int level)
	{
		indent(sb, level);
		sb.append("X509v3 Subject Key Identifier:");
		if (critical)
		{
			sb.append(" critical");
		}
		sb.append('\n');

		indent(sb, (level + 1));
		sb.append("Key ID: ");
		if (id != null)
			Hex.dumpHex(sb, id, 0, id.length, ':');
		sb.append('\n');
	}
}
