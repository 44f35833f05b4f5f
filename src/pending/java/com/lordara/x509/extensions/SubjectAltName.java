package com.lordara.x509.extensions;

import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.DERDecoder;
import com.lordara.asn1.DEREncoder;
import com.lordara.asn1.useful.Extension;
import com.lordara.asn1.useful.GeneralName;
import com.lordara.asn1.useful.GeneralNameInterface;
import com.lordara.asn1.useful.GeneralNames;

import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <code>SubjectAltName</code> represents the Subject Alternative Name
 * extension of X509v3 certificate.
<pre>
    SubjectAltName ::= GeneralNames

    GeneralNames ::= SEQUENCE SIZE (1..MAX) OF GeneralName

    GeneralName ::= CHOICE {
            otherName                       [0]     OtherName,
            rfc822Name                      [1]     IA5String,
            dNSName                         [2]     IA5String,
            x400Address                     [3]     ORAddress,
            directoryName                   [4]     Name,
            ediPartyName                    [5]     EDIPartyName,
            uniformResourceIdentifier       [6]     IA5String,
            iPAddress                       [7]     OCTET STRING,
            registeredID                    [8]     OBJECT IDENTIFIER }

    OtherName ::= SEQUENCE {
            type-id    OBJECT IDENTIFIER,
            value      [0] EXPLICIT ANY DEFINED BY type-id }

    EDIPartyName ::= SEQUENCE {
            nameAssigner            [0]     DirectoryString OPTIONAL,
            partyName               [1]     DirectoryString }
</pre>
 */
public class SubjectAltName extends Extension implements	MultiValueExtension
{
	/**
	 * OID of this extension, which is "2.5.29.17".
	 */
	public static final String OID		= "2.5.29.17";

	private static final long serialVersionUID = -5223864266703700704L;

	private GeneralNames		names;

	/**
	 * A constructor that constructs an empty store.
	 */
	public SubjectAltName()
	{
		setExtensionID(OID);
		setCritical(false);
		names	= new GeneralNames();
	}

	/**
	 * A constructor that constructs from the BER/DER encoded extValue.
	 * @param   extVal  extension value of this <code>Extension</code>
	 *          instance.
	 * @exception   ASN1Exception   thrown if decoding has any problem.
	 */
	public SubjectAltName(	byte[]			extVal		)
		throws ASN1Exception
	{
		this();
		// The input is cloned, so later changes to the caller's array do not alter this extension.
		this.extVal	= (byte[]) extVal.clone();

		decodeExtValue0();
	}

	/**
	 * A constructor that constructs from the parameters.
	 * @param   names   alternate names.
	 */
	public SubjectAltName(	GeneralNames	names		)
	{
		// This does not call this(), so the given GeneralNames is used in place of a new empty
		// one. The caller's object is shared, not copied, so later changes to it show up here.
		setExtensionID(OID);
		setCritical(false);
		this.names	= names;
	}

	/**
	 * Adds <i>altName</i> into this instance.
	 * @param   altName alternate name
	 */
	public void add(GeneralName altName)
	{
		modified	= true;
		names.add(altName);
	}

	/**
	 * Adds <i>altName</i> into this instance.
	 * @param   altName alternate name
	 */
	public void add(GeneralNameInterface altName)
	{
		modified	= true;
		// The interface value is wrapped in a GeneralName before it is stored.
		names.add(new GeneralName(altName));
	}

	/**
	 * Adds <i>altName</i> of the given <i>type</i>.
	 * @param   type    type of the name. See
	 *          <code>GeneralName</code>.
	 * @param   altName new alternate name
	 * @see com.lordara.asn1.useful.GeneralName
	 */
	public void add(	int			type,
						String		altName		)
	{
		modified	= true;

		GeneralName			gn	= new GeneralName();

		gn.set(type, altName);

		names.add(gn);
	}

	/**
	 * Adds the given names into this.
	 * @param   s   string form of name. See
	 *          <code>GeneralName.setFromString</code>.
	 */
	public void add(	String		s			)
	{
		modified	= true;

		GeneralName			gn	= new GeneralName();

		gn.setFromString(s);

		names.add(gn);
	}

	/**
	 * Removes any entry in this instance.
	 */
	public void clear()
	{
		names.clear();
	}

	/**
	 * Tests if this instance contains <i>altName</i>.
	 * @param   altName name to be tested
	 * @return  <code>true</code> if <i>altName</i> is in this instance.
	 */
	public boolean contains(GeneralName altName)
	{
		return names.contains(altName);
	}

	/**
	 * Tests if this instance contains <i>altName</i>.
	 * @param   altName name to be tested
	 * @return  <code>true</code> if <i>altName</i> is in this instance.
	 */
	public boolean contains(GeneralNameInterface altName)
	{
		return names.contains(altName);
	}

	/**
	 * Decodes the extValue.
	 */
	protected void decodeExtValue()
		throws ASN1Exception
	{
		// The whole extValue is a single GeneralNames SEQUENCE OF.
		DERDecoder			d	= new DERDecoder(extVal);

		names.decode(d);
	}

	/**
	 * Gets the alternative name at the given index.
	 * @param   index   position of alternative name to be retrieved.
	 * @return  alternative name at <i>index</i>-th location
	 */
	public GeneralName elementAt(int index)
	{
		return names.elementAt(index);
	}

	/**
	 * Returns enumeration of the alternative names.
	 * @return  enumeration of the alternative names.
	 */
	public Enumeration elements()
	{
		return names.elements();
	}

	/**
	 * Encodes the extValue.
	 */
	protected void encodeExtValue()
		throws ASN1Exception
	{
		DEREncoder			e	= new DEREncoder();

		names.encode(e);
		extVal	= e.toByteArray();
	}


	/**
	 * Loads and creates the extension from the <i>prop</i>, which contains
	 * string representation of the extension. Each of the key-value pair
	 * is formatted as following:
	 * <blockquote>
	 * <b><i>'prefix'</b>N = [name string]</i>
	 * <br>where N is a sequential number, starting at 1, and the name string
	 * is in the form accepted by <code>GeneralName.setFromString</code>.
	 * </blockquote>
	 * @param   critical    flag to indicate criticality
	 * @param   oid         OID of the extension (not used).
	 * @param   crt         certificate in which this extension is loaded
	 *                      (not used).
	 * @param   prefix      prefix string of each property line.
	 * @param   prop        non-null value of java properties.
	 * @return  <i>true</i> If at least one name is loaded.
	 */
	public boolean loadExtension(
			boolean						critical,
			String						oid,
			X509Certificate				crt,
			String						prefix,
			Properties					prop		)
	{
		setCritical(critical);

		// Keys are read as prefix1, prefix2 and so on, and reading stops at the first missing
		// number. With prefix1, prefix2 and prefix4 set, only two names are loaded.
		int					index		= 1;

		for (;;)
		{
			String				s		= prop.getProperty(prefix + index);

			if (s == null)
				break;

			GeneralName			gn		= new GeneralName();

			gn.setFromString(s);
			// Names are appended to any already present, and the result reflects only the names
			// loaded in this call.
			names.add(gn);
			index++;
		}
		// index ends one past the last key read, so true means at least one name was loaded.
		return (index > 1);
	}

	/**
	 * Checks if this instance of the extension should be omitted,
	 * in case of being empty.
	 * @return <i>true</i> if this instance should be omitted.
	 */
	protected boolean shouldOmitted()
	{
		// GeneralNames must hold at least one name (SIZE 1..MAX), so an empty instance is omitted
		// rather than encoded.
		return ((names.size() == 0)? true : false);
	}

	/**
	 * Returns the number of alternative names in this instance.
	 * @return  the number of alternative names in this instance.
	 */
	public int size()
	{
		return names.size();
	}

	/**
	 * For provider use only.
	 */
	public void toString(StringBuffer sb, int level)
	{
		indent(sb, level);
		sb.append("X509v3 Subject Alternative Name:");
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
		names.toString(sb, level + 1, true);
	}
}
