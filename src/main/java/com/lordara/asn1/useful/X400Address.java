package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.cryptox.util.Hex;

import java.util.Arrays;

/**
 * Implements the type for X400Addresses
 * 
 * @see com.lordara.asn1.useful.GeneralName
 * @see com.lordara.asn1.useful.GeneralNameInterface
 */
public class X400Address extends Object implements GeneralNameInterface {
    private static final long serialVersionUID = -4507180319143752284L;
    byte[] name;

    /**
     * Default X400Accress constructor
     */
    public X400Address() {
    }

    /**
     * Constructs a X400Address from the given byte array. This array contains the DER
     * encoded name.
     */
    public X400Address(byte[] newName) {
	// Keeps the given array itself, not a copy, and encode() writes it out as is.
	name = newName;
    }

    /**
     * Constructs a X400Address from an ASN.1 decoder.
     */
    X400Address(ASN1Decoder decoder) throws ASN1Exception {
	decode(decoder);
    }

    /**
     * return constraint type: -1 (different type) for any name that is not an
     * X.400 address. Comparing two X.400 addresses is not supported.
     */
    public int constrains(GeneralNameInterface inputName) {
	int    constraintType;

	// Type 3 marks an X.400 address. Names of any other type give -1, while two X.400 addresses
	// cannot be compared and throw.
	if ((inputName == null) || (inputName.getType() != 3)) {
	    constraintType = -1;
	} else {
	    throw new UnsupportedOperationException("Narrowing, widening and matching are not supported for X400Address");
	}
	return constraintType;
    }

    /**
     * Reconstruct the object from an ASN.1 encoded byte array. <p>
     * This method is called from outside object when decoding the object
     */
    public void decode(ASN1Decoder decoder) throws ASN1Exception {
	// The whole element is kept as raw bytes, and encode() writes them back unchanged.
	name = decoder.decodeAnyAsByteArray();
    }

    /**
     * Encode itself. This method is called from inside the
     * <code>GeneralName</code> class.
     *
     * @param encoder   		the output stream holding the DER stream
     *				of this object
     * @exception ASN1Exception if encoding fail
     * @see GeneralName#encode(ASN1Encoder)
     */
    public void encode(ASN1Encoder encoder) throws ASN1Exception {
	encoder.encodeAny(name);
    }

    /**
     * Returns the X.400 address type (3).
     * @return	   <code>int</code> X.400 address type (3)
     * @see        GeneralNameInterface
     */
    public int getType() {
	return 3;
    }

    /**
     * Determines if the given object is equal to this X400Address.
     */
    public boolean equals(Object o) {
	if (this == o) {
	    return true;
	}
	if (!(o instanceof X400Address)) {
	    return false;
	}
	X400Address that = (X400Address) o;

	// Compares raw bytes, so different encodings of the same address are unequal. Two null names
	// count as equal.
	if (Arrays.equals(name, that.name)) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Hash of the raw bytes, matching equals.
     */
    public int hashCode() {
	return Arrays.hashCode(name);
    }

    /**
     * Subtree depth of this name to validate for internal constraint.
     */
    public int subtreeDepth() {
	// Always throws, so callers checking subtree depth must handle X400Address separately.
	throw new UnsupportedOperationException("subtreeDepth() not defined for X400Address");
    }

    /**
     * Converts X400Address name to String.
     */
    public String toString() {
	return toString(false, false);
    }

    /**
     * Converts X400Address name to String.
     */
    public String toString(boolean canonical) {
	return toString(canonical, false);
    }

    /**
     * Converts X400Address name to String.
     */
    public String toString(boolean canonical, boolean printType) {
	String namedata = null;

	// Shows the raw bytes as a hex dump. The name is never decoded further.
	namedata = Hex.prettyDump(name, 48,' ');

	if (printType == true) {
	    return "X400Address: " + namedata;
	}
	return namedata;
    }

}
