package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Any;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Tag;
import com.lordara.cryptox.util.Hex;

/**
 * The AnotherName class supports the OtherName feature of the GeneralName 
 * CHOICE, and represents the following subgroup of ASN1 types:
 *
 * <pre> 
 * otherName                       [0]     OtherName,
 *
 * OtherName ::= SEQUENCE {						      (X.509)
 *      type-id    OBJECT IDENTIFIER,
 *          value      [0] EXPLICIT ANY DEFINED BY type-id }
 * </pre>
 * The value field in the AnotherName always consists of one, possibly
 * encoded asn1 value.
 * 
 */
public class AnotherName
implements GeneralNameInterface
{
	private static final long serialVersionUID = 1054329994733494599L;    

    /**
     * Created up front because the String constructors call typeid.set on it.
     */
    protected ASN1OID typeid = new ASN1OID();
    protected ASN1Any value;

    /**
     * Determine whether the input GeneralNameInterface constrains this
     * one.
     *
     * @param gni A General Name Interface object.
     *
     * @exception UnsupportedOperationException if the input is an
     * AnotherName which is not equal to this one.
     */
    public int constrains(GeneralNameInterface gni)
    {
	// -1 means the input is not comparable. Type 0 is this OtherName form.
	int constraintType = -1;
	if (gni==null) return constraintType;
	if (gni.getType() != 0) return constraintType;
	// Assumes any name reporting type 0 is an AnotherName. Any other class would fail this cast.
	AnotherName other=(AnotherName)gni;
	// Only exact equality yields a result (0). Any differing OtherName throws instead of returning
	// a relation.
	if (equals(other)) constraintType = 0;
	else {
	    /* Only identical names are handled. */
	    throw new UnsupportedOperationException
		("Narrowing, widening and matching are not supported for OtherName");
	}
	return constraintType;
    }

    /**
     * Decode this AnotherName using the given decoder data.
     *
     * @param c The ASN1Decoder containing the encoded data which
     * represents this object.
     *
     * @exception ASN1Exception If there is a conversion problem for the data.
     */
    public void decode(ASN1Decoder c)
    throws ASN1Exception
    {
	int pos;
	int pos2;

	pos = c.decodeSequence();
	
	typeid = c.decodeObjectIdentifier();
	// The value sits inside an explicit [0] wrapper. The inner end is closed before the outer
	// SEQUENCE, matching the nesting.
	pos2 = c.decodeExplicit(ASN1Tag.makeContextTag(0));
	value = c.decodeAny();
	c.endOf(pos2);

	c.endOf(pos);
    }

    /**
     * Encode this AnotherName using the given encoder.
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
	int pos2;

	pos = c.encodeSequence();
	c.encodeObjectIdentifier(typeid);
	// Written in the same nesting that decode expects: the OID first, then [0] wrapping the value.
	pos2 = c.encodeExplicit(ASN1Tag.makeContextTag(0));
	c.encodeAny(value);
	c.endOf(pos2);
	c.endOf(pos);
    }

    /**
     * Conditional equality check.
     *
     * @param o The object to compare against.
     * @return TRUE of the objects are equal; FALSE otherwise.
     */
    public boolean equals(Object o)
    {
	if (this == o) 
	    return true;

	if (!(o instanceof AnotherName)) 
	    return false;

	AnotherName n = (AnotherName) o;

	// Both the OID and the value must match.
	if (!typeid.equals(n.typeid))
	    return false;

	if (!value.equals(n.value))
	    return false;

	return true;
    }

    /**
     * Hash code consistent with equals.
     *
     * @return The hash code.
     */
    public int hashCode()
    {
	return 31 * typeid.hashCode() + value.hashCode();
    }
    /**
     * Get the contained value and return the unencoded bytes.
     */
    public byte[] getBytes( )
    { 
	return ( value.getValue() );
    }
    

    /**
     * Get the OID that identifies this other name instance.
     *
     * @return The OID associated with this instance.
     */
    public ASN1OID getOID( )
    { 
	// Returns the held OID itself, not a copy.
	return ( typeid );
    }
    /**
     * Get the contained value as a String if the type supports it.
     *
     * @return The string value, or null if it cannot be converted.
     */
    public String getString( )
    {
	try {
	    // Any conversion failure yields null instead of an exception.
	    return ( value.getValueAsString() ); 	
	}
	catch (Exception e) {
	    return null;
	}
    }

    /**
     * Get the type for this GeneralNameInterface.
     *
     * @return The type marker for this GeneralNameInterface.
     */
    public int getType()
    {
	// Type 0 is the value constrains checks for.
	return 0;
    }

    /**
     * The subtree depth is not defined for AnotherName.
     *
     * @exception UnsupportedOperationException always.
     */
    public int subtreeDepth()
    {

	throw new UnsupportedOperationException
	    ("subtreeDepth() not defined for AnotherName");
    } 

    /**
     * Get the short string value for this AnotherName.
     *
     * @return The string.
     */
    public String toString()
    {
	return toString(false, false);
    }

    /**
     * Get the short string value for this AnotherName.
     *
     * @param lowercase Not used by this class.
     *
     * @return The string.
     */
    public String toString(boolean lowercase)
    {
	return toString(lowercase, false);
    }

    /**
     * Get the short string value for this AnotherName.
     *
     * @param lowercase Not used by this class.
     * @param prefix Whether or not to prefix the output with the type
     * name for this GeneralNameInterface.
     *
     * @return The string.
     */
    public String toString(boolean lowercase, boolean prefix)
    {
	StringBuffer sb = new StringBuffer(40);

	sb.append(typeid.getName());
	sb.append('=');

	String valueStr = null;
	try {
	    // A value that cannot be shown as a string falls back to a hex dump with width 48.
	    valueStr =  value.getValueAsString( );
	} catch(Exception e) {
	}

	if(valueStr == null) valueStr = Hex.prettyDump(value.getValue(), 48, ' '); 
	
	sb.append(valueStr);
	
	String s = new String(sb);
	if (prefix) s = "OtherName: " + s;
	return s;
    }
    /**
     * Create an empty AnotherName.
     */
    public AnotherName()
    {
	// A non-null value is needed so that decode and setValue have something to fill.
	value = new ASN1Any();
    }

    /**
     * Decoding constructor for internal use.
     *
     * @param c The ASN1Decoder containing the encoded data to represent
     * this object.
     *
     * @exception ASN1Exception
     */
    AnotherName(ASN1Decoder c)
    throws ASN1Exception
    {
	value = new ASN1Any();
	decode(c);
    }

    /**
     * Create an Another Name as a string value.
     *
     * @param oid A string OID which identifies this AnotherName value.
     * @param s The string value.
     *
     * @exception ASN1Exception
     */
    public AnotherName(String oid, String s)
    throws ASN1Exception
    {
    	value = new ASN1Any();
    	typeid.set(oid);
    	value.setString(s);
    }
     
    /**
     * Create an Another Name as a string value.
     *
     * @param oid An OID which identifies this AnotherName value.
     * @param s The string value.
     *
     * @exception ASN1Exception
     */
    public AnotherName(ASN1OID oid, String s)
    throws ASN1Exception
    {
    	value = new ASN1Any();
    	// The OID is stored by reference, so changes made to it later show up here.
    	typeid = oid;
    	value.setString(s);
    }

    /**
     * Create an AnotherName with the given OID and object value.
     *
     * @param oid A string OID identifying the contained value encoding. 
     * @param s The any value.
     */
    public AnotherName(String oid, ASN1Any s)
    {
    	value = new ASN1Any();
    	typeid.set(oid);
    	// The given object replaces the fresh ASN1Any and is held by reference.
    	value = s;
    }
    
    /**
     * Create an AnotherName with the given OID and object value.
     *
     * @param oid A ASN1OID object.
     * @param s An Any value.
     */
    public AnotherName(ASN1OID oid, ASN1Any s)
    {
    	value = new ASN1Any();
    	typeid = oid;
    	value = s;
    }
    
    /**
     * Set the OID string that identifies this other name instance.
     *
     * @param oid The OID string for this instance.
     */
    public void setOID( String oid )
    { 
    	// Replaces the OID object instead of setting it in place, so an OID passed to a
    	// constructor is left unchanged.
    	typeid = new ASN1OID(oid);
    }
    
    /**
     * Set the contained value from the given string.
     *
     * @param s The string value.
     *
     * @exception ASN1Exception
     */
    public void setValue( String s )
    throws ASN1Exception
    {
    	value.setString(s);
    }

    /**
     * Set the contained value from the given string using the given format.
     *
     * @param s The string value.
     * @param formatID The format of the value.
     *
     * @exception ASN1Exception
     */
    public void setValue( String s, int formatID )
    throws ASN1Exception
	{
		value.setString(s, formatID);
	}

    
}
