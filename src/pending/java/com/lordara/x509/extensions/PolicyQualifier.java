package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Any;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1StringFactory;
import com.lordara.asn1.ASN1Type;
import com.lordara.cryptox.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

/**
 * <code>PolicyQualifier</code> represents PolicyQualifierInfo for certificate
 * policies extension in X509v3 certificate.
<pre>
    PolicyQualifierInfo ::= SEQUENCE {
            policyQualifierId  PolicyQualifierId,
            qualifier          ANY DEFINED BY policyQualifierId }

    -- policyQualifierIds for Internet policy qualifiers
    id-qt-cps OBJECT IDENTIFIER ::=  { id-qt 1 }
    id-qt-unotice OBJECT IDENTIFIER ::= { id-qt 2 }

    -- Two of qualifiers are defined
    PolicyQualifierId ::=
            OBJECT IDENTIFIER( id-qt-cps | id-qt-unotice )

    -- CPS pointer qualifier
    CPSuri ::= IA5String
    UserNotice ::= SEQUENCE {
            noticeRef        NoticeReference OPTIONAL,
            explicitText     DisplayText OPTIONAL}

    -- notice reference qualifier
    NoticeReference ::= SEQUENCE {
            organization     DisplayText,
            noticeNumbers    SEQUENCE OF INTEGER }

    DisplayText ::= CHOICE {
            ia5String        IA5String      (SIZE (1..200)),
            visibleString    VisibleString  (SIZE (1..200)),
            bmpString        BMPString      (SIZE (1..200)),
            utf8String       UTF8String     (SIZE (1..200))
</pre>
 */
public class PolicyQualifier
	implements ASN1Type
{
	/**
	 * TYPE FLAG : CPS.
	 */
	public static final int CPS	= 0;
	/**
	 * TYPE FLAG : User Notice.
	 */
	public static final int UserNotice	= 1;

	private static final long serialVersionUID = 1493852410746538913L;

	/**
	 * Indexed by the CPS and UserNotice flags, so oids[selected] gives the qualifier id to encode.
	 * The flag values must therefore stay 0 and 1.
	 */
	private static final ASN1OID [] oids						= new ASN1OID []
	{
		new ASN1OID( "1.3.6.1.5.5.7.2.1"),		// connection point of CPS
		new ASN1OID( "1.3.6.1.5.5.7.2.2"),		// user legal notice
	};
	/**
	 * -1 means no qualifier type is chosen, and encode then writes nothing.
	 */
	private int selected		= -1;

	private String cpsuri		= null;
	private String explicitText	= null;
	private String org			= null;
	private Vector	noticeNums	= new Vector();
	/**
	 * One-element array so the tag can be handed to ASN1Any by reference. -1 means no string tag
	 * has been chosen yet, and encode then picks one from the text.
	 */
	private int[] expTxtTag;
	
	/**
	 * Constructor.
	 */
	public PolicyQualifier()
	{
		selected			= -1;
		cpsuri				= null;
		explicitText		= null;
		org					= null;
		expTxtTag = new int[1];
		expTxtTag[0] = -1;
	}

	/**
	 * Decodes <code>PolicyQualifierInfo</code>.
	 * @param   d       decoder.
	 * @exception   ASN1Exception   exceptions during decoding.
	 */
	public void decode(ASN1Decoder d)
		throws ASN1Exception
	{
		// Clears earlier values so an instance reused for decoding keeps nothing from the previous
		// qualifier.
		cpsuri				= null;
		explicitText		= null;
		org					= null;
		noticeNums.removeAllElements();

		int					seq		= d.decodeSequence();
		ASN1OID				pqid	= d.decodeObjectIdentifier();

		if (pqid.equals(oids[CPS]))
		{
			selected	= CPS;
			cpsuri		= d.decodeIA5String();
		}
		else
		if (pqid.equals(oids[UserNotice]))
		{
			selected	= UserNotice;

			int				useq	= d.decodeSequence();

			// Tag 16 is the universal SEQUENCE tag. noticeRef is present only when the next
			// element is a SEQUENCE; otherwise the notice starts with explicitText or is empty.
			if (!d.nextIsOptional(16))
			{
				int			nseq	= d.decodeSequence();

				org	= ASN1Any.decodeAsString(d, new int[1]);
				int			qseq	= d.decodeSequenceOf();

				while (!d.endOf(qseq))
				{
					int			no	= d.decodeIntegerAsInt();

					noticeNums.addElement(new Integer(no));
				}
				d.endOf(nseq);
			}
			// explicitText is optional, so it is read only if the UserNotice sequence still has
			// content.
			if (!d.endOf(useq))
			{
				explicitText = ASN1Any.decodeAsString(d, expTxtTag);
				d.endOf(useq);
			}
		}
		else
		{
			// An unknown qualifier id is skipped. With selected back at -1, this instance then
			// encodes to nothing.
			selected	= -1;
			d.skipNextTag();
		}
		d.endOf(seq);
	}

	/**
	 * Encodes <code>PolicyQualifierInfo</code>. Nothing is encoded if no
	 * qualifier type is selected.
	 * @param   e       encoder.
	 * @exception   ASN1Exception   exceptions during encoding.
	 */
	public void encode(ASN1Encoder e)
		throws ASN1Exception
	{
		if (selected < 0)
			return;

		int					seq		= e.encodeSequence();

		e.encodeObjectIdentifier(oids[selected]);
		if (selected == CPS)
		{
			e.encodeIA5String(cpsuri);
		}
		else
		{
			int				useq	= e.encodeSequence();

			// noticeRef is written only when both the organization and at least one notice number
			// are set. An organization with no numbers is dropped from the encoding.
			if (org != null && noticeNums.size() > 0)
			{
				int			nseq	= e.encodeSequence();

				e.encodeUTF8String(org);
				int			qseq	= e.encodeSequenceOf();

				for (int i = 0; i < noticeNums.size(); i++)
				{
					e.encodeInteger(((Integer) noticeNums.elementAt(i)).intValue());
				}
				e.endOf(qseq);
				e.endOf(nseq);
			}
			if (explicitText != null)
			{
				// text identified as tag 19 or 18 is encoded with tag 26 instead
				if (expTxtTag[0] < 0)
				{
					// This runs only once, because the chosen tag is stored in expTxtTag and
					// reused by every later encode. PrintableString and NumericString are not
					// DisplayText choices, which is why they are remapped.
					int		tag		= ASN1StringFactory.identifyStringTag(explicitText);

					if (tag == 19 || tag == 18)
						expTxtTag[0] = 26;
				}
				ASN1Any.encodeAsString(e, explicitText, expTxtTag[0]);
			}
			e.endOf(useq);
		}
		e.endOf(seq);
	}

	/**
	 * Returns the CPS URI (IA5String). A copy of the string is returned.
	 * @return  a string, which is the CPS URI of this structure.
	 */
	public String getCPSURI()
	{
		return ((cpsuri == null)? null : new String(cpsuri));
	}

	/**
	 * Returns the CPS URI (IA5String) as <code>java.net.URL</code>.
	 * <code>null</code> is returned, if no CPS URI is set.
	 * @return  a string, which is the CPS URI of this structure, or
	 *          <code>null</code>.
	 * @exception   java.net.MalformedURLException  to indicate that the URL
	 *              may not be formatted correctly.
	 */
	public URL getCPSURIAsURL()
		throws MalformedURLException
	{
		// Throws MalformedURLException when the stored text does not parse as a URL.
		return ((cpsuri == null)? null : new URL(cpsuri));
	}

	/**
	 * Returns the UserNotice's explicitText (one of IA5String, VisibleString,
	 * BMPString, and UTF8String). A copy of the string is returned.
	 * @return  a string explicit text
	 */
	public String getExplicitText()
	{
		return ((explicitText == null)? null : new String(explicitText));
	}

	/**
	 * Returns the UserNotice's noticeReferences.
	 * @return  an int array of the UserNotice's noticereference or
	 *          <code>null</code>, if none.
	 */
	public int [] getNoticeReferences()
	{
		// When there are no notice numbers this returns null, not an empty array.
		if (noticeNums.size() == 0)
			return null;

		int []				arr		= new int [noticeNums.size()];

		for (int i = 0; i < noticeNums.size(); i++)
			arr [i] = ((Integer) noticeNums.elementAt(i)).intValue();

		return arr;
	}

	/**
	 * Returns the UserNotice's organization. A copy of the string is
	 * returned.
	 * @return  a string orgnaization.
	 */
	public String getOrganization()
	{
		return ((org == null)? null : new String(org));
	}

	/**
	 * Returns the type of this qualifier info.
	 * @return  a type of qualifier info of this object.
	 */
	public int getQulifierInfoType()
	{
		return selected;
	}

	/**
	 * Sets the value to CPS.
	 * @param value value of the CPS field
	 */
	public void setCPSURI(String value)
	{
		// Switching type leaves the other type's fields in place. encode reads only the fields of
		// the selected type.
		selected			= CPS;
		cpsuri				= value;
	}

	/**
	 * Sets the value to CPS.
	 * @param value value of the CPS field
	 */
	public void setCPSURI(URL value)
	{
		selected			= CPS;
		cpsuri				= value.toString();
	}

	/**
	 * Sets the value to UserNotice.
	 * @param text  explicit text (can be <code>null</code>.
	 * @param organization  orgnization string (can be <code>null</code>).
	 * @param refNum    reference numbers
	 */
	public void setUserNotice(String text, String organization, Vector refNum)
	{
		selected			= UserNotice;
		explicitText		= ((text == null)? null : new String(text));
		expTxtTag[0]		= -1;
		org					= ((organization == null)? null : new String(organization));
		// The caller's Vector is copied element by element, so later changes to it do not reach
		// this instance. Its elements must be Integer, because encode and getNoticeReferences cast
		// them.
		noticeNums.removeAllElements();
		if (refNum != null)
		{
			for (int i = 0; i < refNum.size(); noticeNums.addElement(refNum.elementAt(i++)));
		}
	}

	/**
	 * For provider use only.
	 */
	public void toString(StringBuffer sb, int level)
	{
		if (selected == CPS)
		{
			StringUtil.indent(sb, level);
			sb.append("CPS : ");
			sb.append(cpsuri);
			sb.append('\n');
		}
		else
		{
			StringUtil.indent(sb, level);
			sb.append("User Notice :\n");
			if (org != null)
			{
				StringUtil.indent(sb, level + 1);
				sb.append("Organization : ");
				sb.append(org);
				sb.append('\n');

				if (noticeNums.size() > 0)
				{
					StringUtil.indent(sb, level + 1);
					sb.append("Notice Numbers : ");
					for (int i = 0; i < noticeNums.size(); i++)
					{
						Integer	n	= (Integer) noticeNums.elementAt(i);

						sb.append(Integer.toString(n.intValue()));
						if (i < (noticeNums.size() - 1))
						{
							sb.append(", ");
						}
					}
					sb.append('\n');
				}
			}
			if (explicitText != null)
			{
				StringUtil.indent(sb, level + 1);
				sb.append("Explicit Text : ");
				sb.append(explicitText);
				sb.append('\n');
			}
		}
	}

    /**
     * Returns String representation of <code>PolicyQualifierInfo</code>.
     *
     * @return a string representation of this instance
     */
	public String toString()
	{
		StringBuffer   sb = new StringBuffer(80);

		toString(sb, 0);
		return new String(sb);
	}
}
