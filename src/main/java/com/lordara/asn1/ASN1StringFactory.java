package com.lordara.asn1;

/** Picks the string type for a text: PrintableString (19), IA5String (22) or UTF8String (12). */
public class ASN1StringFactory {
	private static final String PRINTABLE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789 '()+,-./:=?";

	public static int identifyStringTag(String s) {
		boolean printable = true;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0x7f) {
				return 12;
			}
			if (PRINTABLE.indexOf(c) < 0) {
				printable = false;
			}
		}
		return printable ? 19 : 22;
	}
}
