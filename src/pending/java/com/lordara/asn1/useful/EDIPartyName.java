package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Any;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1Tag;

/**
 * The EDIPartyName class supports the EDIPartyName feature of the GeneralName 
 * CHOICE, and represents the following set of ASN1 types:
 *
 * <pre>
 * ediPartyName                    [5]     EDIPartyName,
 *
 *
 * EDIPartyName ::= SEQUENCE {					      (X.509)
 * 		nameAssigner		[0]     DirectoryString OPTIONAL,
 * 		partyName		[1]	DirectoryString 
 * </pre>
 * 
 */
public class EDIPartyName
implements GeneralNameInterface
{
    private static final long serialVersionUID = -8585420041855353015L;    

    String party;
    String assigner;

    /**
     * Decoding constructor for internal use.
     *
     * @param c The ASN1Decoder containing the encoded data to represent
     * this object.
     *
     * @exception ASN1Exception
     */
    EDIPartyName(ASN1Decoder c)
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
     * @exception UnsupportedOperationException if the input has type 5.
     */
    public int constrains(GeneralNameInterface gni)
    {
	int constraintType = -1;
	if (gni==null) return constraintType;
	if (gni.getType() != 5) return constraintType;
	throw new UnsupportedOperationException
	    ("Narrowing, widening and matching are not supported for EDIPartyName");
    }

    /**
     * Decode this EDIPartyName using the given decoder data.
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

	// The assigner is optional. When it is absent, assigner stays null.
	if (c.nextIsOptional(ASN1Tag.makeExplicitTag(0))) assigner = null;
	else {
	    pos2 = c.decodeExplicit(ASN1Tag.makeExplicitTag(0));
	    // The name is read as whatever string type the wrapper contains.
	    assigner = (ASN1Any.decodeAsString(c));
	    c.endOf(pos2);
	}
	
	// The party name is required. The decoder fails if [1] is missing.
	pos2 = c.decodeExplicit(ASN1Tag.makeExplicitTag(1));
	party = (ASN1Any.decodeAsString(c));
	c.endOf(pos2);
	
	c.endOf(pos);
    }
    
    /**
     * Encode this EDIPartyName using the given encoder.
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
	
	// A null assigner leaves the field out, so decoding again gives null.
	if (assigner != null) {
	    pos2 = c.encodeExplicit(ASN1Tag.makeContextTag(0));
	    ASN1Any.encodeAsString(c, assigner, -1);
	    c.endOf(pos2);
	}
	
	pos2 = c.encodeExplicit(ASN1Tag.makeContextTag(1));
	ASN1Any.encodeAsString(c, party, -1);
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
	if (this == o) return true;
	if (!(o instanceof EDIPartyName)) return false;
	EDIPartyName n = (EDIPartyName) o;
	// The comparisons handle null safely and are case-sensitive. Two null fields count as equal.
	if (assigner == null) {
	    if (n.assigner != null) return false;
	} else {
	    if (!assigner.equals(n.assigner)) return false;
	}
	if (party == null) {
	    if (n.party != null) return false;
	} else {
	    if (!party.equals(n.party)) return false;
	}
	return true;
    }

    /**
     * Hash code consistent with equals.
     *
     * @return The hash code.
     */
    public int hashCode()
    {
	int h = (assigner == null) ? 0 : assigner.hashCode();
	return 31 * h + ((party == null) ? 0 : party.hashCode());
    }

    /**
     * Get the name assigner.
     *
     * @return The name assigner, or null if none is set.
     */
    public String getAssigner() { return assigner; }
    
    /**
     * Get the party name.
     *
     * @return The party name.
     */
    public String getParty() { return party; }

    /**
     * Get the type for this GeneralNameInterface.
     *
     * @return The type marker for this GeneralNameInterface.
     */
    public int getType() { return 5; }
    
    /**
     * The subtree depth is not defined for EDIPartyName.
     *
     * @exception UnsupportedOperationException always.
     */
    public int subtreeDepth()
    {
	throw new UnsupportedOperationException
	    ("subtreeDepth() not defined for EDIPartyName");
    } 

    /**
     * Get the short string value for this EDIPartyName.
     *
     * @return The string.
     */
    public String toString()
    {
	return toString(false, false);
    }

    /**
     * Get the short string value for this EDIPartyName.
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
     * Create an EDIPartyName.
     */
    public EDIPartyName(String assigner, String party)
    {
	this.assigner = assigner;
	this.party = party;
    }

    /**
     * Get the short string value for this EDIPartyName.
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
	// The assigner part is shown only when it is set.
	if (assigner != null) {
	    sb.append("Name Assigner: ");
	    sb.append(assigner);
	    sb.append(", ");
	}
	sb.append("Party Name: " + party);
	
	String s = new String(sb);
	
	if (prefix) s = "EDIPartyName: " + s;
	return s;
    }
    
    /**
     * Create an EDIPartyName with only the party name set.
     */
    public EDIPartyName(String party)
    {
        // The assigner stays null, so encode leaves it out.
        this.party = party;
    }
}
