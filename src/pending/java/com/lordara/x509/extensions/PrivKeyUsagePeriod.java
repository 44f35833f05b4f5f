package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.Extension;

import java.util.Date;

/**
 * <code>PrivKeyUsagePeriod</code> represents Private Key Usage Period extension
 * in X509v3 certificate.
 */
public class PrivKeyUsagePeriod extends Extension
{
	/**
	 * OID of this extension, which is "2.5.29.16".
	 */
	public static final String OID		= "2.5.29.16";

	private static final long serialVersionUID = 8991703481411069993L;

	private Date notBefore	= null;
	private Date notAfter	= null;

	/**
	 * A constructor that constructs an empty store.
	 */
	public PrivKeyUsagePeriod()
	{
		setExtensionID(OID);
		setCritical(false);
		notBefore	= null;
		notAfter	= null;
	}

	/**
	 * A constructor that constructs from the BER/DER encoded extValue of
	 * <code>PrivKeyUsagePeriod</code>.
	 * @param   extVal  extension value of this <code>Extension</code>
	 *          instance.
	 * @exception   ASN1Exception   thrown if decoding has any problem.
	 */
	public PrivKeyUsagePeriod(	byte[]	extVal			)
		throws ASN1Exception
	{
		this();
		// The input is cloned, so later changes to the caller's array do not alter this extension.
		this.extVal	= (byte[]) extVal.clone();

		decodeExtValue0();
	}

	/**
	 * A constructor that constructs from the parameters.
	 * @param   notBefore   certificate's <code>'notBefore'</code> validity
	 *          period. A copy is created.
	 * @param   notAfter    certificate's <code>'notAfter'</code> validity
	 *          period. A copy is created.
	 */
	public PrivKeyUsagePeriod(	Date	notBefore,
								Date	notAfter		)
	{
		this();
		this.notBefore	= ((notBefore == null)? null : new Date(notBefore.getTime()));
		this.notAfter	= ((notAfter == null)? null : new Date(notAfter.getTime()));
	}

	/**
	 * Decodes the extValue.
	 */
	protected void decodeExtValue()
		throws ASN1Exception
	{
		BERDecoder			d	= new DERDecoder(extVal);
		int					sq	= d.decodeSequence();

		// Both fields are optional and carry implicit context tags [0] and [1] in place of the
		// GeneralizedTime tag. An absent field decodes as null.
		if (d.nextIsOptional(ASN1Tag.makeContextTag(0)))
		{
			notBefore	= null;
		}
		else
		{
			d.nextIsImplicit(ASN1Tag.makeContextTag(0));
			notBefore	= d.decodeGeneralizedTime();
		}

		if (d.nextIsOptional(ASN1Tag.makeContextTag(1)))
		{
			notAfter	= null;
		}
		else
		{
			d.nextIsImplicit(ASN1Tag.makeContextTag(1));
			notAfter	= d.decodeGeneralizedTime();
		}
		d.endOf(sq);
	}

	/**
	 * Encodes the extValue.
	 */
	protected void encodeExtValue()
		throws ASN1Exception
	{
		DEREncoder			e	= new DEREncoder();
		int					sq	= e.encodeSequence();

		// Fields are written in tag order, [0] then [1], and a null field is left out. With both
		// null the sequence is empty, and shouldOmitted reports true.
		if (notBefore != null)
		{
			e.nextIsImplicit(ASN1Tag.makeContextTag(0));
			e.encodeGeneralizedTime(notBefore);
		}
		if (notAfter != null)
		{
			e.nextIsImplicit(ASN1Tag.makeContextTag(1));
			e.encodeGeneralizedTime(notAfter);
		}
		e.endOf(sq);
		extVal	= e.toByteArray();
	}

	/**
	 * Gets the Not-After field.
	 * @return  'notAfter' field or <code>null</code> if none.
	 * @see #setNotAfter
	 */
	public Date getNotAfter()
	{
		// Returns a copy so callers cannot change the stored date.
		return ((notAfter == null)? null : new Date(notAfter.getTime()));
	}

	/**
	 * Gets the Not-Before field.
	 * @return  'notBefore' field or <code>null</code> if none.
	 * @see #setNotBefore
	 */
	public Date getNotBefore()
	{
		return ((notBefore == null)? null : new Date(notBefore.getTime()));
	}

	/**
	 * Sets the <i>notAfter</i> field of this extension. Internal copy is
	 * created by using this instance method.
	 * If <i>value</i> is <code>null</code>, 'notAfter' field is removed.
	 * @param   value   value of <i>notAfter</i> field.
	 * @see #getNotAfter
	 */
	public void setNotAfter(Date value)
	{
		modified	= true;
		notAfter	= ((value == null)? null : new Date(value.getTime()));
	}

	/**
	 * Sets the <i>notBefore</i> field of this extension. Internal copy is
	 * created by using this instance method.
	 * If <i>value</i> is <code>null</code>, 'notBefore' field is removed.
	 * @param   value   value of <i>notBefore</i> field.
	 * @see #getNotBefore
	 */
	public void setNotBefore(Date value)
	{
		modified	= true;
		notBefore	= ((value == null)? null : new Date(value.getTime()));
	}

	/**
	 * Checks if this instance of the extension should be omitted,
	 * in case of being empty.
	 * @return <i>true</i> if this instance should be omitted.
	 */
	protected boolean shouldOmitted()
	{
		// An extension with neither bound carries no period at all.
		return ((notBefore == null && notAfter == null)? true : false);
	}

	/**
	 * For provider use only.
	 */
	public void toString(StringBuffer sb, int level)
	{
		indent(sb, level);
		sb.append("X509v3 Private Key Usage Period:");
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

		if (notBefore != null)
		{
			indent(sb, (level + 1));
			sb.append("Not Before : ");
			sb.append(notBefore);
			sb.append('\n');
		}

		if (notAfter != null)
		{
			indent(sb, (level + 1));
			sb.append("Not After : ");
			sb.append(notAfter);
			sb.append('\n');
		}
	}
}
