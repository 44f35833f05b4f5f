package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;

/**
 * Implements the type for RFC 822 (an EMail address), and associated methods.
 * 
 * @see GeneralNameInterface
 * @see GeneralName
 */
public class RFC822Name implements GeneralNameInterface {
	private static final long serialVersionUID = -880679958108202901L;
	String name;

	/**
	 * Construct from an ASN.1 decoder.
	 * 
	 * @param decoder the <code>ASN1Decoder</code> from which to decode
	 * @exception ASN1Exception if decoding fails
	 */
	RFC822Name(ASN1Decoder decoder) throws ASN1Exception {
		decode(decoder);
	}

	/**
	 * An empty string is stored without checks. Null and non-empty names go through parseName,
	 * which rejects null.
	 */
	public RFC822Name(String name) {
		if ((name != null) && (name.length() == 0)) {}
		else {
			parseName(name);
		}
		this.name = name;
	}

	/** 
	 * Returns constraint type: -1 (different type), 0 (match), 1 (narrows),
	 * 2 (widens) or 3 (same type, unrelated). <BR>
	 * @param inputName GeneralNameInterface
	 * @return constraint type of the given name against this name
	 */
	public int constrains(GeneralNameInterface inputName) {
		int constraintType;

		if (inputName == null) {
			constraintType = -1;
		} else if (inputName.getType() != 1) {
			constraintType = -1;
		} else {
			// Type 1 is this class, so the cast matches. Both names are lower-cased, making every
			// comparison below case-insensitive.
			String otherName = ((RFC822Name) inputName).getName().toLowerCase();
			String myName = name.toLowerCase();

			if (myName.equals(otherName)) {
				constraintType = 0;
			} else if (myName.endsWith(otherName)) {
				if (otherName.length() == 0) {
					constraintType = 1;
				} else if (otherName.indexOf('@') != -1) {
					constraintType = 3;
				} else if (otherName.startsWith(".")) { // adjust for subdomain
					constraintType = 1;
				} else {
					// The names differ and myName ends with otherName, so myName is longer and
					// nearside is at least 0.
					int nearside = myName.lastIndexOf(otherName) - 1;

					if (myName.charAt(nearside) == '@') {
						constraintType = 1;
					} else {
						constraintType = 3;
					}
				}
			} else if (otherName.endsWith(myName)) {
				if (myName.length() == 0) {
					constraintType = 2;
				} else if (myName.indexOf('@') != -1) {
					constraintType = 3;
				} else if (myName.startsWith(".")) {
					constraintType = 2;
				} else {
					int nearside = otherName.lastIndexOf(myName) - 1;

					if (otherName.charAt(nearside) == '@') {
						constraintType = 2;
					} else {
						constraintType = 3;
					}
				}
			} else {
				constraintType = 3;
			}
		}

		return constraintType;
	}

	/** 
	 * Reconstruct from ASN.1 encoded byte array. 
	 * <p>
	 * This method is called from outside object when decoding the object
	 * @param decoder the <code>ASN1Decoder</code> from which to decode
	 * @exception ASN1Exception if decoding fails
	 */
	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		name = decoder.decodeIA5String();
		parseName(name);
	}

	/** 
	 * Encode itself. This method is called from inside the
     * <code>GeneralName</code> class
	 * 
	 * @param encoder		the output stream holding the DER stream 
	 *				of this object
	 * @exception ASN1Exception		if encoding fail
	 * @see GeneralName#encode(ASN1Encoder)
	 */
	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		encoder.encodeIA5String(name);
	}

	/**
	 * Determines if the given object is equal to this RFC822Name.
	 * <p>
	 * RFC822Names will be compared independent of case. If the given object is
	 * a String, it is compared with the name independent of case.
	 * 
	 * @return <code>boolean</code> true if the RFC822Name matches, and
	 *         <code>false</code> otherwise
	 */
	public boolean equals(Object o) {
		if (o instanceof RFC822Name) {
			RFC822Name that = (RFC822Name) o;
			return name.equalsIgnoreCase(that.name);
		}
		if (o instanceof String) {
			return name.equalsIgnoreCase((String) o);
		}
		return false;
	}

	/**
	 * Returns name.
	 * @return <code>String</code> name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns type RFC822 (1). 
	 * @return <code>int</code> RFC822 type (1)
	 * @see GeneralName
	 */
	public int getType() {
		return 1;
	}

	/**
	 * Returns a hashcode for this RFC822Name.
     * @return the hashCode of the full name
	 */
	public int hashCode() {
		// Upper-casing lets names that differ only in case hash alike, matching the
		// equalsIgnoreCase in equals().
		return name.toUpperCase().hashCode();
	}

	/**
	 * Checks an RFC822Name: it may not be null or empty, and its domain part
	 * may not be just ".".
	 * @param in the RFC822Name String to be parsed
	 * @exception IllegalArgumentException if any parsing error occurs
	 * @see RFC822Name#RFC822Name(String)
	 */
	public void parseName(String in) {
	    if ((in == null) || (in.length() == 0)) {
	        throw new IllegalArgumentException("RFC822Name may not be null or empty");
	    }
	    // Without '@', indexOf gives -1 and the domain is the whole string, so a bare "." is also
	    // rejected.
	    int atindex = in.indexOf('@');
        String domain = in.substring(atindex + 1);
	    if (domain.startsWith(".") && (domain.length() == 1)) {
	        throw new IllegalArgumentException("RFC822Name domain may not be just .");
	    }
    }

	/**
	 * Subtree depth of this name to validate for internal constraint.
	 * @return depth of the subtree
	 */

	public int subtreeDepth() {
		String email = name;
		int depth;
		int lastat = email.lastIndexOf('@');

		if (lastat >= 0) {
			email = email.substring(lastat + 1);
			depth = 2;
		} else {
			depth = 1;
		}

		int mark = email.length();

		while (true) {
			mark--;
			// Stepping mark below the found dot moves each search left. At -1 the search fails and
			// the loop ends.
			mark = email.lastIndexOf('.', mark);
			if (mark < 0) {
				break;
			}
			depth++;
		}
		return depth;
	}

	/** 
	 * Returns the String. Does not print type prefix. 
	 * @return <code>String</code> RFC822Name
     */
	public String toString() {
		return toString(false, false);
	}

	/**
	 * Returns the String. Does not print type prefix.
	 * @param canon if <code>true</code>, returns the name in lower case
	 * @return <code>String</code> RFC822Name
	 */
	public String toString(boolean canon) {
		return toString(canon, false);
	}

	/**
	 * Returns the String.
	 * @param canon if <code>true</code>, returns the name in lower case
	 * @param printType if <code>true</code>, prints type prefix
	 * @return <code>String</code> RFC822Name
	 */
	public String toString(boolean canon, boolean printType) {
		String s;

		if (canon) {
			s = name.toLowerCase();
		} else {
			s = name.toString();
		}
		if (printType == true) {
			return "RFC822Name: " + s;
		}
		return s;
	}
}
