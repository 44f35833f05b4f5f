package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.Extension;
import com.lordara.asn1.useful.GeneralName;

import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <code>SubjectInfoAccess</code> represents the Subject Information Access
 * extension of X509v3 certificate (v3).
<pre>
    SubjectInfoAccess ::= SEQUENCE SIZE (1..MAX) OF SubjectInfoAccessSyntax

    SubjectInfoAccessSyntax  ::= SEQUENCE {
            accessMethod       OBJECT IDENTIFIER,
            accessLocation     GeneralName }

    -- accessMethod is a OID
    id-ad-timestamping      OBJECT IDENTIFIER ::= {id-pkix (1.3.6.1.5.5.7) 48 3}
    id-ad-caRepository      OBJECT IDENTIFIER ::= {id-pkix (1.3.6.1.5.5.7) 48 5}

    Rest is decoded and encoded by using
    <code>com.lordara.x509.extensions.AccessDescription</code> and
    <code>com.lordara.asn1.useful.GeneralName</code>.
</pre>
 *
 * @see com.lordara.asn1.useful.GeneralName
 */
public class SubjectInfoAccess extends Extension implements	MultiValueExtension
{
	/**
	 * OID of this extension, which is "1.3.6.1.5.5.7.1.11".
	 */
	public static final String OID	= "1.3.6.1.5.5.7.1.11";

	private static final long serialVersionUID = 3585547581009957512L;

    /**
     * Access method id-ad-timestamping (1.3.6.1.5.5.7.48.3).
     */
	public static final ASN1OID	timestamping	= new ASN1OID("1.3.6.1.5.5.7.48.3");
    /**
     * Access method id-ad-caRepository (1.3.6.1.5.5.7.48.5).
     */
	public static final ASN1OID	caRepository	= new ASN1OID("1.3.6.1.5.5.7.48.5");

	private Vector				acDescs;

	/**
	 * A constructor that constructs an empty store.
	 */
	public SubjectInfoAccess()
	{
		setExtensionID(OID);
		setCritical(false);
		acDescs	= new Vector();
	}

	/**
	 * A constructor that constructs from the BER/DER encoded extValue.
	 * @param   extVal  extension value of this <code>Extension</code>
	 *          instance.
	 * @exception   ASN1Exception   thrown if decoding has any problem.
	 */
	public SubjectInfoAccess(byte[]	extVal		)
		throws ASN1Exception
	{
		this();
		// The input is cloned, so later changes to the caller's array do not alter this extension.
		this.extVal	= (byte[]) extVal.clone();

		decodeExtValue0();
	}

	/**
	 * Adds <i>desc</i> AccessDescription of this instance.
	 * @param   desc    value of <i>desc</i> field.
	 */
	public void add(AccessDescription desc)
	{
		modified	= true;
		acDescs.addElement(desc);
	}

	/**
	 * Removes any entry in this instance.
	 */
	public void clear()
	{
		modified	= true;
		acDescs.removeAllElements();
	}

	/**
	 * Decodes the extValue.
	 */
	protected void decodeExtValue()
		throws ASN1Exception
	{
		// Decoding replaces the current entries and keeps the order of the encoded sequence.
		acDescs.removeAllElements();
		BERDecoder			b	= new DERDecoder(extVal);
		int					sq	= b.decodeSequenceOf();

		while (!b.endOf(sq))
		{
			AccessDescription	a	= new AccessDescription();

			a.decode(b);
			acDescs.addElement(a);
		}
	}

	/**
	 * Returns enumeration of the AccessDescription(s).
	 * @return  enumeration of the AccessDescription(s).
	 */
	public Enumeration elements()
	{
		return acDescs.elements();
	}

	/**
	 * Encodes the extValue.
	 */
	protected void encodeExtValue()
		throws ASN1Exception
	{
		DEREncoder			b	= new DEREncoder();
		int					sq	= b.encodeSequenceOf();

		for (int i = 0; i < acDescs.size(); i++)
		{
			((AccessDescription) acDescs.elementAt(i)).encode(b);
		}
		b.endOf(sq);

		extVal	= b.toByteArray();
	}

	/**
	 * Replaces the entries with the ones read from <i>prop</i>. Each value,
	 * keyed by <i>prefix</i> followed by a sequential number starting at 1,
	 * has the form "accessMethod, name".
	 * @return  <i>true</i> if at least one entry is loaded.
	 */
	public boolean loadExtension(
			boolean						critical,
			String						oid,
			X509Certificate				crt,
			String						prefix,
			Properties					prop		)
	{
		// Unlike add, loading first discards all existing entries.
		acDescs.removeAllElements();
		setCritical(critical);

		int					index	= 1;

		for (;;)
		{
			// Keys run prefix1, prefix2 and so on, and the first missing number ends the loop.
			String				s	= prop.getProperty(prefix + index);

			if (s == null)
				break;

			// The value is split at the first comma only, so the name part may itself contain
			// commas. For example, "a, b, c" gives method "a" and name "b, c", and both parts are
			// trimmed.
			int					i	= s.indexOf(',');
			if (i < 0)
				break;
			String				m	= s.substring(0, i).trim();
			String				n	= s.substring(i + 1).trim();
			GeneralName			gn	= new GeneralName();

			gn.setFromString(n);
			// Going through add marks the extension as modified.
			add(new AccessDescription(m, gn));
			index++;
		}
		return (index > 1);
	}

	/**
	 * Checks if this instance of the extension should be omitted,
	 * in case of being empty.
	 * @return <i>true</i> if this instance should be omitted.
	 */
	protected boolean shouldOmitted()
	{
		// SIZE (1..MAX) again, so an instance with no entries is omitted.
		return ((acDescs.size() == 0)? true : false);
	}

	/**
	 * Returns the number of AccessDescription in this instance.
	 * @return  the number of AccessDescription in this instance.
	 */
	public int size()
	{
		return acDescs.size();
	}

	/**
	 * For provider use only.
	 */
	public void toString(StringBuffer sb, int level)
	{
		indent(sb, level);
		sb.append("X509v3 Subject Information Access:");
		if (critical)
		{
			sb.append(" critical");
		}
		sb.append('\n');

		if (shouldOmitted())
		{
			indent(sb, (level + 1));
			sb.append("<empty>");
			sb.append('\n');
			return;
		}

		for (int i = 0; i < acDescs.size(); i++)
		{
			AccessDescription	a	= (AccessDescription) acDescs.elementAt(i);

			indent(sb, level + 1);
			sb.append(a);
			sb.append('\n');
		}
	}
}
