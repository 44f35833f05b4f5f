package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.DEREncoder;
import com.lordara.cryptox.util.Hex;
import com.lordara.cryptox.util.StringUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Attribute holds a single attribute:
 *
 * <pre>
 * A.Attribute ::= SEQUENCE {
 *    type ATTRIBUTE.&id({SupportedAttributes}),
 *    values SET SIZE(1..MAX) OF
 *           ATTRIBUTE.&Type({SupportedAttributes}{@type})
 * }
 * </pre>
 *
 */
public class Attribute
implements ASN1Type
{
    private static final long serialVersionUID = 7760519940501632509L;    

    ASN1OID type;
    /**
     * Each element is a byte[] holding one complete encoded value.
     */
    Vector attrs;

    /**
     * Create an attribute with no types or values.
     *
     */
    public Attribute()
    {
	type = new ASN1OID();
	attrs = new Vector(2);
    }

    /**
     * Add a new byte array value. This byte array should 
     * be a valid ASN1 encoded value.
     */
    public void add(byte[] data)
    {
	// The bytes are stored as given, without a copy and without any check.
	attrs.addElement(data);
    }

    /**
     * Return the value of the attribute at the given index. The value is 
     * an ASN1 encoded octet string. If 
     * the value is really an ASN1 structure, it is up to the caller to 
     * parse it accordingly. Valued are indexed 0..(N-1).
     *
     * @param index The attribute index.
     *
     * @return An ASN1 encoded octet string.
     */
    public byte[] attributeAt(int index)
    {
	// Throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
	return (byte[]) (attrs.elementAt(index));
    }

    /**
     * Decode this Attribute using the given decoder data.
     *
     * @param c The ASN1Decoder to decode the data from.
     *
     * @exception ASN1Exception if a conversion problem occurs.
     */
    public void decode(ASN1Decoder c)
    throws ASN1Exception
    {
	int pos;
	int pos2;

	// Cleared first so that decoding again replaces the values instead of adding to them.
	attrs.removeAllElements();
	pos = c.decodeSequence();
	type = c.decodeObjectIdentifier();
	pos2 = c.decodeSetOf();
	// Each member of the SET is kept as raw encoded bytes until the end of the SET is reached.
	while (!c.endOf(pos2)) {
	    /* Decode the encoded value. */
	    byte[] value = c.decodeAnyAsByteArray();
	    attrs.addElement(value);
	}
	c.endOf(pos);
    }

    /**
     * Get an enumeration of the byte array values associated with this
     * attribute.
     *
     * @return An enumeration of attribute values.
     */
    public Enumeration elements()
    {
	return attrs.elements();
    }

    /**
     * Encode this Attribute using the given encoder. Nothing is written
     * when the attribute has no values.
     *
     * @param c An ASN1Encoder to use for encoding this object.
     *
     * @exception ASN1Exception if a conversion problem occurs.
     */
    public void encode(ASN1Encoder c)
    throws ASN1Exception
    {
	int pos;
	int pos2;

	// The SET needs at least one value, so an attribute without values produces no output at all.
	// It does not produce an empty SEQUENCE.
	if (attrs.size() == 0) return;

	pos = c.encodeSequence();
	c.encodeObjectIdentifier(type);
	pos2 = c.encodeSetOf();
	for (int i = 0; i < attrs.size(); i++) {
	    // Every element must be a byte[], including those from setAttrValues, or this cast throws.
	    byte[] value = (byte[]) (attrs.elementAt(i));
	    c.encodeAny(value);
	}
	c.endOf(pos2);
	c.endOf(pos);
    }

    /**
     * Get the attribute OID as a string value.
     *
     * @return The string representation of the OID for this attribute. If the 
     * string has no value it is assumed that the attribute has not been 
     * assigned.
     */
    public String getAttrID()
    {
	return type.get();
    }

    /**
     * Get the name associated with the OID.
     *
     * @return The name associated with the OID for this attribute.
     */
    public String getAttrName()
    {
	return type.getName();
    }

    /**
     * Set the name associated with this Attribute. The name is 
     * used when building the attribute structure for encoding.
     *
     * @param name A string representation of the OID for the attribute.
     */
    public void setAttrName(String name)
    {
	type.set(name);
    }

    /**
     * Set the vector containing the encoded values. Each vector element 
     * should be an octet byte array containing the encoded object.
     *
     * @param attrs A vector of octet strings. 
     */
    public void setAttrValues(Vector attrs)
    {
	// The vector is kept by reference. Later changes to it change this attribute.
	this.attrs = attrs;
    }

    /**
     * Get the number of values held by this Attribute.
     *
     * @return The number of values.
     */
    public int size()
    {
	return attrs.size();
    }

    /**
     * Get the string form of this Attribute.
     *
     * @param sb A StringBuffer into which to return the string format of this 
     * Attribute.
     * @param indent The indent level of each line of the string.
     */
    public void toString(StringBuffer sb, int indent)
    {
	// Values are printed one level deeper than the indent given.
	indent++;
	StringUtil.indent(sb, indent);
	sb.append("Type: ");
	sb.append(type.getName());
	sb.append("\n");

	for (int i = 0; i < attrs.size(); i++) {
	    byte[] value = (byte[]) (attrs.elementAt(i));
	    StringUtil.indent(sb, indent);
	    sb.append("Value: ");
	    sb.append(Hex.prettyDump(value, 48, ' '));
	    sb.append('\n');
	}
    }

    /**
     * Add a new value (in object form) to the list managed by the
     * attribute. Values that cannot be encoded are ignored.
     *
     * @param t The value to add.
     */
    public void add(ASN1Type t)
    {
	try {
	    // Objects that already carry an encoding supply it through getEncoded. All others are DER
	    // encoded here.
	    if (t instanceof ASN1Object) {
		ASN1Object o = (ASN1Object) t;
		attrs.addElement(o.getEncoded());
		return;
	    }

	    DEREncoder enc = new DEREncoder();
	    t.encode(enc);
	    attrs.addElement(enc.toByteArray());
	}
	catch (Exception e) {
	}
    }

    /**
     * Create a new Attribute with the given type and no values.
     *
     * @param ot The OID for the structure, expressed as a string value.
     */
    public Attribute(String ot)
    {
	type = new ASN1OID(ot);
	attrs = new Vector(2);
    }

    /**
     * Create a new Attribute with the given type and list of already encoded
     * values.
     *
     * @param oid The name of the type as a numerical object identifier, 
     * expressed as a string.
     * @param attrs Each element is a byte array representing an ASN1
     * encoded value.
     */
    public Attribute(String oid, Vector attrs)
    {
	type = new ASN1OID(oid);
	// Kept by reference. Every element must be an encoded byte[].
	this.attrs = attrs;
    }

    /**
     * Convert this Attribute to a string format, with the specified indent.
     *
     * @param indent The indent level of the descriptive listing.
     *
     * @return A string representation of this Attribute.
     */
    public String toString(int indent)
    {
	StringBuffer sb = new StringBuffer(80);
	toString(sb, indent);
	return new String(sb);
    }

    /**
     * Convert this Attribute to a string format
     *
     * @return A string representation of this Attribute.
     */
    public String toString()
    {
	return toString(0);
    }
}
