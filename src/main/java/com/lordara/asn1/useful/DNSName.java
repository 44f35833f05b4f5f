package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;

/**
 * The DNSName class represents a DNS name of the GeneralName CHOICE:
 *
 * <pre>
 * dNSName                         [2] IA5String,
 * </pre>
 * 
 */
public class DNSName
implements GeneralNameInterface
{
    private static final long serialVersionUID = 7777353347225714396L;    

    String name;

    /**
     * These character sets are used by parseName: components must start with a letter from ALPHA,
     * and the remaining characters come from ALPHA_DIGITS_AND_HYPHEN.
     */
    private static final String ALPHA
	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String DIGITS_AND_HYPHEN = "0123456789-";
    private static final String ALPHA_DIGITS_AND_HYPHEN
	= ALPHA + DIGITS_AND_HYPHEN;

    /**
     * Decoding constructor for internal use.
     *
     * @param c The ASN1Decoder containing the encoded data to represent
     * this object.
     *
     * @exception ASN1Exception
     */
    DNSName(ASN1Decoder c)
    throws ASN1Exception
    {
	decode(c);
    }

    /**
     * Determine whether the input GeneralNameInterface constrains this
     * one.
     *
     * @param gni A General Name Interface object.
     *
     * @return -1 if the input is null or not a DNS name, 0 on a match,
     * 1 if this name is within the input, 2 if the input is within this
     * name, 3 otherwise.
     */
    public int constrains(GeneralNameInterface gni)
    {
	int constraintType = -1;
	if (gni==null) return constraintType;
	if (gni.getType() != 2) return constraintType;
	// The comparison ignores case. Type 2 is assumed to be a DNSName.
	String otherName = ((DNSName)gni).getName().toLowerCase();
	String thisName = name.toLowerCase();
	// The leading dot makes suffix tests match only on label boundaries. For example,
	// ".example.com" does not end with ".ample.com", so the result is 3. An empty name stays
	// empty, and every name ends with it, so an empty constraint contains any name.
	if (otherName.length() > 0) {
	    otherName = "." + otherName;
	    /* ".a.b" */
	}
	if (thisName.length() > 0) {
	    thisName = "." + thisName;
	    /* ".c.d" */
	}

	if (thisName.equals(otherName)) {
	    constraintType = 0;
	} else {
	    if (thisName.endsWith(otherName)) constraintType = 1;
	    else if (otherName.endsWith(thisName)) {
		constraintType = 2;
	    } else {
		constraintType = 3;
	    }
	}
	return constraintType;
    }

    /**
     * Decode this DNSName using the given decoder data.
     *
     * @param c The ASN1Decoder containing the encoded data which
     * represents this object.
     *
     * @exception ASN1Exception If there is a conversion problem for the data.
     */
    public void decode(ASN1Decoder c)
    throws ASN1Exception
    {
	// A name with bad syntax makes parseName throw IllegalArgumentException rather than
	// ASN1Exception.
	name = c.decodeIA5String();
	parseName(name);
    }

    /**
     * Encode this DNSName using the given encoder.
     *
     * @param c An ASN1Encoder to use for encoding this object.
     *
     * @exception ASN1Exception If there is a conversion problem for the data,
     * or if the appropriate rule set is not in the encoder.
     */
    public void encode(ASN1Encoder c)
    throws ASN1Exception
    {
	c.encodeIA5String(name);
    }

    /**
     * Determine whether this DNSName is equal, ignoring case, to the given
     * DNSName or string.
     *
     * @param o The object to compare against.
     *
     * @return TRUE if these objects are equal; FALSE otherwise.
     */
    public boolean equals(Object o)
    {
	if (o instanceof DNSName) {
	    DNSName other = (DNSName)o;
	    return(name.equalsIgnoreCase((other.name)));
	} else if (o instanceof String) {
	    return (name.equalsIgnoreCase((String)o));
	}

	return false;
    }

    /**
     * Get the DNS name string associated with this name type.
     * 
     * @return The DNS name string.
     */
    public String getName()
    {
	return name;
    }

    /**
     * Get the type for this GeneralNameInterface.
     *
     * @return The type marker for this GeneralNameInterface.
     */
    public int getType()
    {
	return 2;
    }

    /**
     * Get the hash value for this DNSName.
     *
     * @return The hash value.
     */
    public int hashCode()
    {
	// Upper-casing keeps the hash consistent with the case-insensitive equals.
	return name.toUpperCase().hashCode();
    }

    /**
     * Check the syntax of a DNS name.
     *
     * @param name The name to check.
     *
     * @exception IllegalArgumentException if the name is not valid.
     */
    public void parseName(String name)
    {
	// Null and empty names are rejected here. Only the String constructor lets an empty name
	// through.
	if (name == null || name.length() == 0)
	{
	    throw new IllegalArgumentException("DNS name must not be null");
	}
	
	if (name.indexOf(' ') != -1) 
	{
	    throw new IllegalArgumentException("DNS names or NameConstraints with blank components are not permitted");
	}
	
	// Together with the empty-component check below, this rejects ".a", "a." and "a..b".
	if (name.charAt(0) == '.' || name.charAt(name.length() -1 ) == '.') 
	{
	    throw new IllegalArgumentException ("DNS names or NameConstraints may not begin or end with a .");
	}

	int startPos = 0;
	while (startPos < name.length()) {
	    int endPos = name.indexOf('.', startPos);
	    if (endPos < 0) endPos = name.length();
	    if ((endPos - startPos) < 1) {
		throw new IllegalArgumentException("DNSName SubjectAltNames with empty components are not permitted");
	    }
	    
	    /* first char must be a letter */
	    if (DNSName.ALPHA.indexOf(name.charAt(startPos)) < 0) 
	    {
		throw new IllegalArgumentException ("DNSName components must begin with a letter");
	    }
	    
	    for (int i = startPos + 1 ; i < endPos ; i++) 
	    {
		if (DNSName.ALPHA_DIGITS_AND_HYPHEN.indexOf(name.charAt(i )) < 0) 
		{
		    throw new IllegalArgumentException ("DNSName components must consists of letters, digits, and hyphens");
		}
	    }
	    // Skips past the dot to the start of the next label.
	    startPos = endPos + 1;
	}
    }

    /**
     * Set/update the string associated with this name.
     *
     * @param name The DNS name string to use for updating this name.
     */
    public void setName(String name)
    {
	parseName(name);
	this.name = name;
    }

    /**
     * Determine the relative subtree depth of this DNS name. The levels
     * are determined by the position of the '.' delimiters.
     *
     * @return The relative name level.
     */
    public int subtreeDepth()
    {
	// The depth is the number of dots plus one. For example, "a.b.c" gives 3 and a name with no
	// dot gives 1.
	int count = 1;

	String dnsName = name;

	int dotNumber = dnsName.length();
	int at = dotNumber -1;
	while ((dotNumber = dnsName.lastIndexOf('.', at)) >= 0) {
	    at = dotNumber - 1;
	    count++;
	}

	return count;
    }

    /**
     * Get the short string value for this DNSName object.
     *
     * @return The string.
     */
    public String toString()
    {
	return toString(false, false);
    }

    /**
     * Get the short string value for this DNSName object.
     *
     * @param lowercase Whether the string value should be lowercase.
     *
     * @return The string.
     */
    public String toString(boolean lowercase)
    {
	return toString(lowercase, false);
    }

    /**
     * Construct a DNS name from a supplied string form of this name.
     *
     * @param name A string value of a DNS name.
     */
    public DNSName(String name) {

	/* An empty name is accepted without checking. */
	
	if (name == null || name.length() != 0) {
	    // An empty name skips validation, while null is passed on and rejected by parseName.
	    parseName(name);
	}

	this.name = name;
    }

    /**
     * Get the short string value for this DNSName object.
     *
     * @param lowercase Whether the string value should be lowercase.
     * @param prefix Whether or not to prefix the output with the type
     * name for this GeneralNameInterface.
     *
     * @return The string.
     */
    public String toString(boolean lowercase, boolean prefix)
    {
	String s = (lowercase ? name.toLowerCase() : name.toString());
	if (prefix) s = "DNSName: " + s;
	return s;
    }
}
