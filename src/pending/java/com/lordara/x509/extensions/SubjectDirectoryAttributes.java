package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.BERDecoder;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.Attribute;
import com.lordara.asn1.useful.Extension;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <code>SubjectDirectoryAttributes</code> represents the Subject Directory
 * Attributes extension of X509v3 certificate (v3).
<pre>
    SubjectDirectoryAttributes ::= SEQUENCE SIZE (1..MAX) OF Attribute
</pre>
 * <p>
 * For decoding and encoding the string of Attributes, see
 * <code>com.lordara.asn1.useful.Attribute</code>.
 */
public class SubjectDirectoryAttributes extends Extension
{
	/**
	 * OID of this extension, which is "2.5.29.9".
	 */
	public static final String OID		= "2.5.29.9";

	private static final long serialVersionUID = -3435678781859382671L;

	private Vector				attr;

	/**
	 * A constructor that constructs an empty store.
	 */
	public SubjectDirectoryAttributes()
	{
		setExtensionID(OID);
		setCritical(false);
		attr	= new Vector();
	}

	/**
	 * A constructor that constructs from the BER/DER encoded extValue.
	 * @param   extVal  extension value of this <code>Extension</code>
	 *          instance.
	 * @exception   ASN1Exception   thrown if decoding has any problem.
	 */
	public SubjectDirectoryAttributes(	byte[]	extVal		)
		throws ASN1Exception
	{
		this();
		// The input is cloned, so later changes to the caller's array do not alter this extension.
		this.extVal	= (byte[]) extVal.clone();

		decodeExtValue0();
	}

	/**
	 * Adds <i>a</i> to this instance. If the instance already
	 * contains the <i>a</i>, it is ignored.
	 * @param   a       attribute to be added.
	 */
	public void add(Attribute a)
	{
		// Duplicates are judged by Attribute.equals through Vector.contains. A duplicate add
		// leaves modified unchanged.
		if (!attr.contains(a))
		{
			modified	= true;
			attr.add(a);
		}
	}

	/**
	 * Removes any entry in this instance.
	 */
	public void clear()
	{
		attr.removeAllElements();
	}

	/**
	 * Tests if this instance contains <i>a</i>.
	 * @param   a       attribute to be tested
	 * @return  <code>true</code> if <i>a</i> is in this instance.
	 */
	public boolean contains(Attribute a)
	{
		return attr.contains(a);
	}

	/**
	 * Decodes the extValue.
	 */
	protected void decodeExtValue()
		throws ASN1Exception
	{
		// Decoding replaces the current contents. Attributes keep their encoded order and are not
		// checked for duplicates here.
		attr.removeAllElements();

		BERDecoder			b	= new DERDecoder(extVal);
		int					sq	= b.decodeSequenceOf();

		while (!b.endOf(sq))
		{
			Attribute			a	= new Attribute();

			a.decode(b);
			attr.addElement(a);
		}
	}

	/**
	 * Gets the attribute at the given index.
	 * @param   index   position of attribute to be retrieved.
	 * @return  attribute at <i>index</i>-th location, or <code>null</code>
	 *          if <i>index</i> is out of range.
	 */
	public Attribute elementAt(int index)
	{
		// An out-of-range index returns null instead of throwing.
		return (((index < 0) || (index >= attr.size()))? null : (Attribute) attr.elementAt(index));
	}

	/**
	 * Returns enumeration of the attributes.
	 * @return  enumeration of the attributes.
	 */
	public Enumeration elements()
	{
		return attr.elements();
	}

	/**
	 * Encodes the extValue.
	 */
	protected void encodeExtValue()
		throws ASN1Exception
	{
		DEREncoder			b	= new DEREncoder();
		int					sq	= b.encodeSequenceOf();

		// Attributes are written in insertion order.
		for (int i = 0; i < attr.size(); i++)
		{
			((Attribute) attr.elementAt(i)).encode(b);
		}
		b.endOf(sq);

		extVal	= b.toByteArray();
	}

	/**
	 * Checks if this instance of the extension should be omitted,
	 * in case of being empty.
	 * @return <i>true</i> if this instance should be omitted.
	 */
	protected boolean shouldOmitted()
	{
		// The syntax requires at least one Attribute (SIZE 1..MAX), so an empty instance is
		// omitted.
		return ((attr.size() == 0)? true : false);
	}

	/**
	 * Returns the number of attributes in this instance.
	 * @return  the number of attributes in this instance.
	 */
	public int size()
	{
		return attr.size();
	}

	/**
	 * For provider use only.
	 */
	public void toString(StringBuffer sb, int level)
	{
		indent(sb, level);
		sb.append("X509v3 Subject Directory Attributes:");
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

		for (int i = 0; i < attr.size(); i++)
		{
			Attribute			a	= (Attribute) attr.elementAt(i);

			indent(sb, (level + 1));
			sb.append("Attribute:");
			sb.append('\n');
			a.toString(sb, (level + 2));
		}
	}
}
