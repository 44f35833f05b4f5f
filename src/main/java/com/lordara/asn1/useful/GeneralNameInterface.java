/*
 * Declares what each kind of general name provides: ASN.1 coding, a type code, comparison against
 * another name through constrains, and text forms.
 */
package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Type;

/**
 * GeneralNameInterface
 */
public interface GeneralNameInterface extends ASN1Type {
	public static final int NAME_DIFF_TYPE = -1;

	/**
	 * Results of constrains; GeneralName.equals counts only NAME_MATCH as equal.
	 */
	public static final int NAME_MATCH = 0;
	public static final int NAME_NARROWS = 1;
	public static final int NAME_WIDENS = 2;
	public static final int NAME_SAME_TYPE = 3;
	/**
	 * Codes returned by getType, which share numbers with the results above; GeneralName indexes
	 * its tag list with them.
	 */
	public static final int NAME_ANY = 0;
	public static final int NAME_RFC822 = 1;
	public static final int NAME_DNS = 2;
	public static final int NAME_X400 = 3;
	public static final int NAME_DIRECTORY = 4;
	public static final int NAME_EDI = 5;
	public static final int NAME_URI = 6;
	public static final int NAME_IP = 7;
	public static final int NAME_RID = 8;

	public int constrains(GeneralNameInterface name_int);

	public boolean equals(Object y);

	public int getType();
	
	public int subtreeDepth();

	public String toString();
	
	public String toString(boolean exceptForDN);
	
	public String toString(boolean exceptForDN, boolean printAsString);
}
