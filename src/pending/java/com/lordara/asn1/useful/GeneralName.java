/*
 * Wraps one general name, held as a GeneralNameInterface whose getType code selects its context
 * tag. decode reads the CHOICE tag and builds the matching name class, and encode reverses this,
 * tagging the directory name explicitly and every other kind implicitly. A null name stands for a
 * directory name that reports isNullDN: it is written as the fixed NULL_DN bytes, and getType
 * reports it as NullDN. Names can also be built from prefixed strings, typed strings, OIDs,
 * addresses and URLs, and equality is delegated to the held name's constrains.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1Type;

import java.net.InetAddress;
import java.net.URL;

/**
 * GeneralName<br>
 * =============================================<br>
 * <code>
 * GeneralName ::= CHOICE {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;otherName [0] OtherName,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;rfc822Name 	[1] IA5String,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;dNSName 	[2] IA5String,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;x400Address 	[3] ORAddress,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;directoryName 	*[4] Name,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;ediPartyName 	[5] EDIPartyName,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;uniformResourceIdentifier [6] IA5String,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;iPAddress 	[7] OCTET STRING,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;registeredID 	[8] OBJECT IDENTIFIER}<br>
 * </code>
 */
public class GeneralName implements ASN1Type {
	/**
	 * These CHOICE indexes double as positions in taglist, so they must equal the getType codes of
	 * the held names. encode looks up taglist[name.getType()], and a code outside 0 to 8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int otherName = 0;
	public static final int rfc822Name = 1;
	public static final int dNSName = 2;
	public static final int x400Address = 3;
	/**
	 * @see #NullDN
	 */
	public static final int directoryName = 4;
	public static final int ediPartyName = 5;
	public static final int URI = 6;
	public static final int IP = 7;
	public static final int RID = 8;

	/**
	 * nonstandard directoryName value
	 */
	public static final int NullDN = -1;

	private static final long serialVersionUID = -9119953320471900923L;

	/**
	 * Fixed bytes that encode writes when no name is held. They go out through encodeAny, so no
	 * extra tag is added around them.
	 */
	private static final byte[] NULL_DN = { (byte) 0xA4, 2, 0x30, 0 };
	// context tags [0]..[8]
	private static final int[] taglist = { 160, 129, 130, 163, 164, 165, 134,
			135, 136 };

	/**
	 * Null stands for the null directory name, in which case getType returns NullDN and isNullName
	 * returns true.
	 */
	GeneralNameInterface name;

	public GeneralName() {
	}

	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		// decodeChoice yields the tag it found, and the branches below compare it with the taglist
		// entries in CHOICE order. Every kind except directoryName calls nextIsImplicit(t) before
		// the name's decoding constructor, the same call encode makes before name.encode.
		int t = decoder.decodeChoice(taglist);

		if (t == taglist[otherName]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.AnotherName(decoder);
		} else if (t == taglist[rfc822Name]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.RFC822Name(decoder);
		} else if (t == taglist[dNSName]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.DNSName(decoder);
		} else if (t == taglist[x400Address]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.X400Address(decoder);
		} else if (t == taglist[directoryName]) {
			com.lordara.asn1.useful.Name dn = new com.lordara.asn1.useful.Name();
			// The directory name sits inside an explicit [4] wrapper, so decodeExplicit opens it
			// and endOf closes it around Name.decode. A Name that reports isNullDN is replaced by
			// null, so it encodes again as NULL_DN.
			int explicit = decoder.decodeExplicit(taglist[directoryName]);

			dn.decode(decoder);
			decoder.endOf(explicit);

			name = dn;
			if (dn.isNullDN())
				name = null;

		} else if (t == taglist[ediPartyName]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.EDIPartyName(decoder);
		} else if (t == taglist[URI]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.URIName(decoder);
		} else if (t == taglist[IP]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.IPAddressName(decoder);
		} else if (t == taglist[RID]) {
			decoder.nextIsImplicit(t);
			name = new com.lordara.asn1.useful.OIDName(decoder);
		}
	}

	public void encode(ASN1Encoder encoder) throws ASN1Exception {
		if (name == null) {
			encoder.encodeAny(NULL_DN);
		} else {
			if (name.getType() == directoryName) {
				int explicit = encoder.encodeExplicit(taglist[directoryName]);
				name.encode(encoder);
				encoder.endOf(explicit);
			} else {
				// Non-directory kinds are tagged implicitly with the taglist entry at the name's
				// type index.
				encoder.nextIsImplicit(taglist[name.getType()]);
				name.encode(encoder);
			}
		}
	}

	/**
	 * Two null names are equal, and a null name never equals a non-null one. Otherwise the names
	 * are equal when the held name's constrains returns NAME_MATCH against the other name, which
	 * may also be a bare GeneralNameInterface. An UnsupportedOperationException from constrains
	 * gives false.
	 */
	public boolean equals(Object y) {
		if (this == y)
			return true;

		if (y instanceof GeneralName) {
			GeneralName this2 = (GeneralName) y;
			if (this.name == null) {
				return (this2.name == null);
			}
			if (this2.name == null)
				return false;
			try {
				return this.name.constrains(this2.name) == GeneralNameInterface.NAME_MATCH;
			} catch (UnsupportedOperationException usoe) {
				// not comparable
			}
		} else if (y instanceof GeneralNameInterface) {
			GeneralNameInterface this2 = (GeneralNameInterface) y;
			if (this.name == null)
				return false;

			try {
				return this.name.constrains(this2) == GeneralNameInterface.NAME_MATCH;
			} catch (UnsupportedOperationException usoe) {
				// not comparable
			}
		}
		return false;

	}

	public GeneralNameInterface getGeneralNameInterface() {
		return name;
	}

	public int getType() {
		if (name != null)
			return name.getType();
		else
			return NullDN;
	}

	/**
	 * A null name hashes to 0, and any other name uses the held name's hashCode.
	 */
	public int hashCode() {
		if (name == null)
			return 0;
		return name.hashCode();
	}

	public boolean isNullName() {
		return (name == null);
	}

	public void set(GeneralNameInterface value) {
		name = value;
	}

	/**
	 * Only the case-sensitive prefixes MAIL, URI, DN, IP, DNS and RID are accepted. Because
	 * startsWith has already matched, indexOf returns 0, so begin is just the prefix length. For
	 * example, " DNS: example.com " is trimmed, matches DNS:, and is cut from index 4 and trimmed
	 * again to "example.com". Blank input and unknown prefixes throw IllegalArgumentException.
	 */
	public void setFromString(String value) {
		String this2 = value.trim();
		int begin, end;
		if (this2.length() == 0)
			throw new IllegalArgumentException("Zero length string");

		if (this2.startsWith("MAIL:")) {
			begin = this2.indexOf("MAIL:") + 5;
			end = this2.length();
			this2 = this2.substring(begin, end).trim();
			name = new com.lordara.asn1.useful.RFC822Name(this2);
		} else if (this2.startsWith("URI:")) {
			begin = this2.indexOf("URI:") + 4;
			end = this2.length();
			this2 = this2.substring(begin, end).trim();
			name = new com.lordara.asn1.useful.URIName(this2);
		} else if (this2.startsWith("DN:")) {
			begin = this2.indexOf("DN:") + 3;
			end = this2.length();
			this2 = this2.substring(begin, end).trim();
			name = new com.lordara.asn1.useful.Name(this2);
		} else if (this2.startsWith("IP:")) {
			begin = this2.indexOf("IP:") + 3;
			end = this2.length();
			this2 = this2.substring(begin, end).trim();
			name = new com.lordara.asn1.useful.IPAddressName(this2);
		} else if (this2.startsWith("DNS:")) {
			begin = this2.indexOf("DNS:") + 4;
			end = this2.length();
			this2 = this2.substring(begin, end).trim();
			name = new com.lordara.asn1.useful.DNSName(this2);
		} else if (this2.startsWith("RID:")) {
			begin = this2.indexOf("RID:") + 4;
			end = this2.length();
			this2 = this2.substring(begin, end).trim();
			name = new com.lordara.asn1.useful.OIDName(this2);
		} else {
			throw new IllegalArgumentException("Unsupported GeneralName "
					+ "type & value : " + this2);
		}

	}

	public void setNull() {
		name = null;
	}

	public String toString() {
		return toString(false);
	}

	public GeneralName(GeneralNameInterface value) {
		set(value);
	}

	public void set(ASN1OID value) {
		name = new com.lordara.asn1.useful.OIDName(value);
	}

	/**
	 * Returns "<NULL NAME>" for the null state; otherwise it passes both flags, in the same order,
	 * to the held name's two-argument toString.
	 */
	public String toString(boolean withType, boolean exceptForDN) {
		return name == null ? "<NULL NAME>" : name
				.toString(withType, exceptForDN);
	}

	public void set(InetAddress value) {
		name = new com.lordara.asn1.useful.IPAddressName(value);
	}

	public GeneralName(String value) {
		setFromString(value);
	}

	public void set(URL value) {
		name = new com.lordara.asn1.useful.URIName(value.toString());
	}

	/**
	 * @param choice
	 *            Constant values are specified in the interface
	 */
	public void set(int choice, String value) {
		// Only six choices are accepted. otherName, x400Address, ediPartyName, NullDN and any
		// other code throw IllegalArgumentException without a message.
		switch (choice) {
		case rfc822Name:
			name = new com.lordara.asn1.useful.RFC822Name(value);
			break;
		case RID:
			name = new com.lordara.asn1.useful.OIDName(value);
			break;
		case directoryName:
			name = new com.lordara.asn1.useful.Name(value);
			break;
		case dNSName:
			name = new com.lordara.asn1.useful.DNSName(value);
			break;
		case URI:
			name = new com.lordara.asn1.useful.URIName(value);
			break;
		case IP:
			name = new com.lordara.asn1.useful.IPAddressName(value);
			break;
		default:
			throw new IllegalArgumentException();
		}
	}

	/**
	 * The flag becomes the first argument of the two-argument form, with false as the second, and
	 * toString() calls this with false.
	 */
	public String toString(boolean exceptForDN) {
		return toString(exceptForDN, false);
	}
}
