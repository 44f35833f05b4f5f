package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Type;
import com.lordara.asn1.OIDDictionary;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The RDN is a set of attribute value assertions (AVA) where all the AVA are 
 * different.
 * <P>
 * Compliant to the X.500 and RFC2253 specification. <BR>
 * 
 * @see com.lordara.asn1.useful.AVA
 */
public class RDN implements ASN1Type, Cloneable {

	private static final long serialVersionUID = -5404992005900429178L;
	/**
	 * When true, encode() writes the AVAs in insertion order instead of canonical order. decode()
	 * sets it so a re-encoded RDN keeps the order it was received in.
	 */
	boolean preserveOrder = false;

	// This object is mutable, and therefore cannot cache values of many
	// functions. Following two fields are to cache them.
	// Canonical generated String
	boolean canMod = true;
	String canStr = null;

	/**
	 * Every mutator updates both lists together, so they hold the same AVAs.
	 */
	Vector avas = new Vector(3); 		// in insertion order
	Vector canonAvas = new Vector(3); 	// in canonical (sorted) order
	/**
	 * False means canonAvas is still in insertion order. It is sorted only when it is encoded or
	 * rendered canonically, not on every add.
	 */
	boolean sorted = true;


	/** 
	 * Default RDN Constructor
	 * 
	 */
	public RDN() {}	

	/** 
	 * Construct from a string.
	 * 
	 * @param rdn the string to be parsed 
	 */
	public RDN(String rdn) {
		set(rdn);
	}

	/**
	 * Construct with AVA type and value pair.
	 * 
	 * @param type type of attribute
	 * @param value value of attribute
	 */
	public RDN(String type, String value) {
		AVA ava;

		ava = new AVA(type, value);
		avas.addElement(ava);
		canonAvas.addElement(ava);
		sorted = true;
	}

	/**
	 * Marks the cached canonical string stale. Every mutating method calls it last.
	 */
	private void invalidate() {
		canMod = true;
	}

	/**
	 * Orders canonAvas by the encoding of each AVA. Encodings are computed once and swapped in
	 * step with the AVAs so the two arrays stay aligned. Cost is quadratic in the number of AVAs.
	 */
	private void sort() throws ASN1Exception {
		byte[][] encodedAvas;

		if (canonAvas.size() <= 1) {
			sorted = true;
			return;
		}

		// encode
		encodedAvas = new byte[canonAvas.size()][];
		for (int i = 0; i < canonAvas.size(); i++) {
			// An AVA that cannot be encoded aborts here, before any swap, leaving canonAvas
			// unchanged and sorted false.
			encodedAvas[i] = ((AVA) canonAvas.elementAt(i)).getEncoded();
		}

		// sort
		for (int i = 0; i < canonAvas.size()-1; i++) {
			for (int j = i+1; j < canonAvas.size(); j++) {
				if (compare(encodedAvas[i], encodedAvas[j]) > 0) {
					byte[] temp;
					Object o;
					temp = encodedAvas[i];
					encodedAvas[i] = encodedAvas[j];
					encodedAvas[j] = temp;
					o = canonAvas.elementAt(i);
					canonAvas.setElementAt(canonAvas.elementAt(j), i);
					canonAvas.setElementAt(o, j);
				}
			}
		}
		sorted = true;
		return;
	}

	/** 
	 * Append an AVA to the rdn.
	 * 
	 * @param ava new ava to be appended to rdn
	 */
	public void add(AVA ava) {
		// While canonAvas is unsorted (after set() or decode()), the AVA is just appended.
		// Ordering waits for sort(), and duplicates are not detected.
		if ((avas.size() == 0) || !sorted) {
			canonAvas.add(ava);
		} else {
			try {
				byte[] ae = ava.getEncoded();
				// Scans from the largest element down and inserts just after the first smaller
				// one, keeping canonAvas sorted. Example: with encodings A < C, adding B stops at
				// A and inserts at index 1.
				for (int i = canonAvas.size() - 1; i >= 0; i--) {
					int compVal = compare(ae, ((AVA) canonAvas.elementAt(i)).getEncoded());
					if (compVal < 0) {
						// smaller than every element: goes first
						if (i == 0) {
							canonAvas.insertElementAt(ava, 0);
						}
					} else if (compVal > 0) {
						canonAvas.insertElementAt(ava, i+1);
						break;
					} else {
						// Equal encodings mean a duplicate. Throwing here, before avas.add, leaves
						// both lists unchanged.
						throw new IllegalArgumentException(
								ava.toString()+" arleady exists in this RDN");
					}
				}
			} catch (ASN1Exception ae) {
				// Rethrown unchecked so add() need not declare ASN1Exception.
				throw new IllegalArgumentException("Failed to encode : " + ava.toString());
			}
		}
		avas.add(ava);
		invalidate();
		return;
	}

	/**
	 * Append an AVA with type and value pair to the rdn.
	 * 
	 * @param name attribute to append
	 * @exception IllegalArgumentException if the ava element already exists in the rdn
	 */
	public void add(String name) {
		add(new AVA(name));
	}

	/**
	 * Clear the rdn (blank it out).
	 * 
	 */
	public void clear() {
		avas.removeAllElements();
		canonAvas.removeAllElements();
		sorted = true;
		// Also drops the decoded-order flag, so a cleared and refilled RDN is encoded in canonical
		// order.
		preserveOrder = false;
		invalidate();
	}

	/** 
	 * Clone the object.
	 * 
	 * @return <code>Object</code> cloned object
	 */
	public Object clone() {
		// Clones every AVA, so changes to the copy's AVAs do not reach this RDN. Flags and the
		// cached string carry over, so no re-sort is needed.
		RDN name = new RDN();
		for (int i = 0; i < avas.size(); i++) {
			AVA ava = (AVA) avas.elementAt(i);
			name.avas.addElement((AVA) ava.clone());
		}
		for (int i = 0; i < canonAvas.size(); i++) {
			AVA ava = (AVA) canonAvas.elementAt(i);
			for (int j = 0; j < avas.size(); j++) {
				if (avas.elementAt(j) == ava) {
					name.canonAvas.addElement(name.avas.elementAt(j));
					break;
				}
			}
		}
		name.sorted = sorted;
		name.preserveOrder = preserveOrder;
		name.canMod = canMod;
		name.canStr = canStr == null ? null : new String(canStr);
		return name;
	}

	/**
	 * Compare the DER encoded values, byte by byte.
	 * If the return value is
	 * positive, the left side is greater than the right side.
	 * If the return value is
	 * negative, the right side is greater than the left side.
	 * If the return value is
	 * zero, both sides are equal
	 * 
	 * @param d1 encoded value to be compared
	 * @param d2 encoded value to be compared
	 * @return the integer value of the comparison of the operand
	 */
	public int compare(byte[] d1, byte[] d2) {

		// Shorter encodings always sort first regardless of content; bytes are compared only at
		// equal length. Example: {0x31,0x05} is less than {0x30,0x01,0x00}.
		if (d1.length > d2.length) {
			return 1;
		} else if (d1.length < d2.length) {
			return -1;
		}

		for (int i = 0; i < d1.length; i++) {
			// Masking treats bytes as unsigned, so 0x80 compares as 128, above 0x7F, not as -128.
			int d1val = d1[i] & 0xff;
			int d2val = d2[i] & 0xff;

			if (d1val > d2val) {
				return 1;
			}
			if (d1val < d2val) {
				return -1;
			}
		}
		return 0;
	}

	/** 
	 * Decode method.
	 * 
	 * @param decoder <code>ASN1Decoder</code>
	 * @exception ASN1Exception if there is a problem decoding
	 */
	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		AVA ava;
		int tag;

		avas.removeAllElements();
		canonAvas.removeAllElements();
		tag = decoder.decodeSetOf();
		while (!decoder.endOf(tag)) {
			ava = new AVA();
			ava.decode(decoder);
			avas.addElement(ava);
			canonAvas.addElement(ava);
		}
		// Re-encoding keeps the received order, while canonAvas is sorted lazily for the canonical
		// string.
		sorted = false;
		preserveOrder = true;
		invalidate();
	}

	/** 
	 * Get a particular element in the set.
	 * 
	 * @param i index
	 * @return the <code>AVA</code> at the specified location, and <code>null</code>
	 *         if the index wrong
	 * @see     com.lordara.asn1.useful.AVA
	 */
	public AVA elementAt(int i) {
		// Out-of-range indexes return null instead of throwing.
		if ((i < 0) || (i >= avas.size())) {
			return null;
		}
		return (AVA) avas.elementAt(i);
	}

	/** 
	 * Get the collection of items contained in the set.
	 * 
	 * @return elements of this RDN
	 */
	public Enumeration elements() {
		return avas.elements();
	}

	/** 
	 * Encode method.
	 * 
	 * @param encoder <code>ASN1Encoder</code>
	 * @exception ASN1Exception if encoding fails
	 */
	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		int parent;
		Vector a;

		if (preserveOrder) {
			a = avas;
		} else {
			a = canonAvas;
			if (!sorted) {
				sort();
			}
		}

		parent = encoder.encodeSetOf();
		for (int i = 0;i < a.size();i++) {
			encoder.encodeAny(((AVA) a.elementAt(i)).getEncoded());
		}
		encoder.endOf(parent);
	}

	/** 
	 * Compare to the RDN set.
	 * 
	 * @param n RDN to be checked
	 * @return true if the parameter RDN contains the same RDN set
	 */
	public boolean equals(RDN n) {
		if(n == null) return false;
		if(n == this) return true;
		
		// Differing sizes are rejected before any canonical string is built. Comparing canonical
		// strings makes equality independent of AVA order.
		if(avas.size() != n.size()) return false;
		
		return toRFC2253CanonicalString().equals(n.toRFC2253CanonicalString());
	}

	/**
	 * Generic equals method.
	 * 
	 * @see RDN#equals(RDN)
	 * @param o object to compare
	 * @return <code>true</code> if two objects are equal <br>
	 *         <code>false</code> if two objects are not equal 
	 */
	public boolean equals(Object o) {
		if (o instanceof RDN) {
			return equals((RDN) o);
		}
		return false;
	}

	/**
	 * Get AVA element
	 * 
	 * @param type the type of naming attribute
	 * @return the value of first AVA matches the attribute type
	 */
	public String get(String type) {
		String otype;

		// A name that is not an OID is mapped through OIDDictionary. An unknown name yields null,
		// not an exception.
		if (!ASN1OID.isOID(type)) {
			otype = OIDDictionary.getOIDbyName(type);
		} else {
			otype = type;
		}
		if (otype == null) {
			return null;
		}

		// When a type occurs more than once, the first match in insertion order wins.
		for (int i = 0; i < avas.size(); i++) {
			AVA ava = (AVA) avas.elementAt(i);

			if (otype.equals(ava.getType())) {
				return ava.getValue();
			}
		}
		return null;
	}

	/**
	 * Returns a hashcode for this set.
	 * @return the hashcode value for this RDN.
	 */
	public int hashCode() {
		// Hashes the same canonical string equals() compares, keeping the two consistent.
		return toRFC2253CanonicalString().hashCode();
	}

	/** 
	 * @return <code>true</code> if it is blank
	 */
	public boolean isNull() {
		return avas.size() == 0;
	}

	/** 
	 * Set a string.
	 * 
	 * @param s string to be set
	 * @exception IllegalArgumentException empty string value is illegal
	 * @see RDN#RDN(String)
	 */
	public void set(String s) {
		int marker;
		int avaStart;
		boolean quoted;

		clear();
		// Parsed AVAs are appended unsorted and sorted on first canonical use.
		sorted = false;

		marker = 0;
		avaStart = 0;
		quoted = false;
		while (marker < s.length()) {
			// A backslash skips the next character, so an escaped '+' or '"' neither splits nor
			// toggles quoting. Example: "CN=a\+b" yields one AVA, "CN=a+OU=b" two.
			if (s.charAt(marker) == '\\') {
				marker++;
			} else if (s.charAt(marker) == '"') {
				quoted = !quoted;
			} else if ((s.charAt(marker) == '+') && !quoted) {
				String t = s.substring(avaStart, marker).trim();
				// Empty pieces, as in "+CN=a" or "CN=a++OU=b", are rejected.
				if (t.length() == 0) {
					throw new IllegalArgumentException("empty AVA in RDN \"" + s + "\"");
				}
				add(new AVA(t));
				avaStart = marker+1;
			}
			marker++;
		}
		if (avaStart < s.length()) {
			String t = s.substring(avaStart).trim();
			if (t.length() == 0) {
				throw new IllegalArgumentException("empty AVA in RDN \"" + s + "\"");
			}
			add(new AVA(t));
		}
		invalidate();
	}

	/**
	 * Set encoding rule on every AVA.
	 * 
	 * @param rule encoding rule
	 */
	public void setEncodingRule(String rule) {
		for (int i = 0; i < avas.size(); i++) {
			((AVA) avas.elementAt(i)).setEncodingRule(rule);
		}
		invalidate();
	}

	/**
	 * Return the size of this set.
	 * 
	 * @return the number of AVA in the RDN
	 */
	public int size() {
		return avas.size();
	}

	/** 
	 * Get RFC 1779 string presentation.
	 * 
	 * @return RFC1779 formatted string
	 */
	public String toRFC1779String() {
		StringBuffer sb = new StringBuffer(64);
		for (int i = 0; i < avas.size(); i++) {
			AVA ava = (AVA) avas.elementAt(i);
			if (i == 0) {
				sb.append(ava.toRFC1779String());
			} else {
				sb.append('+');
				sb.append(ava.toRFC1779String());
			}
		}
		return new String(sb);
	}

	/**
	 * Get RFC2253 canonical string presentation (see
	 * <code>AVA.toRFC2253CanonicalString</code>), built from the AVAs in
	 * sorted order and cached until this RDN changes.
	 * 
	 * @return RFC 2253 canonical string representation of this RDN
	 */
	public String toRFC2253CanonicalString() {
		// Rebuilt only on first use or after a mutation; otherwise the cached string is returned.
		if (canMod || canStr == null) {
			if (!sorted) {
				try {
					sort();
				} catch (ASN1Exception ae) {
					// keep the current order if the AVAs cannot be encoded
				}
			}
			StringBuffer sb = new StringBuffer(64);
			for (int i = 0; i < canonAvas.size(); i++) {
				AVA ava = (AVA) canonAvas.elementAt(i);
				if (i == 0) {
					sb.append(ava.toRFC2253CanonicalString());
				} else {
					sb.append('+');
					sb.append(ava.toRFC2253CanonicalString());
				}
			}
			canStr = new String(sb);
			canMod = false;
		}
		return canStr;
	}

	/** 
	 * Get RFC 2253 string presentation.
	 * 
	 * @return RFC2253 formatted string
	 */
	public String toRFC2253String() {
		StringBuffer sb = new StringBuffer(64);
		for (int i = 0; i < avas.size(); i++) {
			AVA ava = (AVA) avas.elementAt(i);
			if (i == 0) {
				sb.append(ava.toRFC2253String());
			} else {
				sb.append('+');
				sb.append(ava.toRFC2253String());
			}
		}
		return new String(sb);
	}

	/**
	 * Get string representation.
	 * 
	 * @return the string representation of RDN
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(64);
		for (int i = 0; i < avas.size(); i++) {
			AVA ava = (AVA) avas.elementAt(i);
			if (i == 0) {
				sb.append(ava.toString());
			} else {
				sb.append('+');
				sb.append(ava.toString());
			}
		}
		return new String(sb);
	}
}
