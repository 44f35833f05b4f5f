/*
 * Converts object identifiers between dotted-decimal text and the DER content bytes of an OBJECT
 * IDENTIFIER, keeping the dotted text in one string field that every other method reads. Text may
 * arrive as digits or as a name resolved through OIDDictionary, and getName and toString map it
 * back to a name when the dictionary has one. decode and encode mirror each other for arcs that
 * fit in the four base-128 groups the shared mults table covers.
 */
package com.lordara.asn1;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public final class ASN1OID implements Cloneable, Serializable {

	private static final long serialVersionUID = 8228558817970406196L;

	private static int exp2 = (int) (Math.pow(128, 2));
	private static int exp3 = (int) (Math.pow(128, 3));
	/**
	 * Place values 128^0 through 128^3 for up to four 7-bit groups, indexed from an arc's last
	 * byte backwards.
	 */
	private static int[] mults = { 1, 128, exp2, exp3 };
	private String value;

	public ASN1OID() {
		this.value = null;
	}

	public ASN1OID(String s) {
		this.set(s);
	}

	/**
	 * OID의 복사본을 얻는다.
	 */
	public Object clone() {
		ASN1OID newObj = new ASN1OID();
		newObj.set(this.value);
		return newObj;
	}

	/**
	 * DER 인코딩에 따른 바이트 어레이의 OID를 디코딩해서 내부 저장소에 저장한다.
	 */
	public void decode(byte[] arr) {
		Vector<Object> encoded = new Vector<Object>();

		int next = 0;

		// The first byte packs the first two arcs as first*40+second, so 0x2A (42) yields arcs 1
		// and 2.
		int category = arr[next++] / 40;
		encoded.addElement(new Integer(category));

		int sub = arr[0] % 40;
		encoded.addElement(new Integer(sub));

		while (next < arr.length) {

			int length = 1;

			// A set high bit means more bytes follow; the inner loop stops at the first byte with
			// it clear and counts that byte too, so 0x86 0x48 gives length 2.
			if ((arr[next] & 0x80) != 0) {

				// 0x80의 최상위 비트에 의해 추가 구성요소가 있음을 알림
				while ((arr[next + length] & 0x80) != 0) {
					length++;
				}
				length++;
			}

			int sum = 0;
			for (int i = 0; i < length; i++) {

				// Each byte adds its low seven bits times its place value: for 0x86 0x48 that is
				// 6*128 + 72 = 840, so bytes 2A 86 48 decode to "1.2.840".
				sum += mults[length - i - 1] * (arr[next + i] & 0x7F);
			}

			encoded.addElement(new Integer(sum));

			next += length;
		}
		this.value = new String(encoded.elementAt(0).toString());

		for (int i = 1; i < encoded.size(); i++) {
			String append = encoded.elementAt(i).toString();
			this.value = this.value.concat(".");
			this.value = this.value.concat(append);
		}
	}

	/**
	 * 저장된 OID의 값들을 DER 인코딩 방식으로 인코딩한다.
	 */
	public byte[] encode() {
		Vector<Object> tokenized = new Vector<Object>();
		Vector<Object> encodeParam = new Vector<Object>();

		if (this.value == null) {
			return null;
		}

		StringTokenizer st = new StringTokenizer(this.value, ".", false);

		while (st.hasMoreElements()) {

			tokenized.addElement(st.nextElement());
		}

		int size = 1;

		byte[] first = { 0 };
		int category = Integer.parseInt((String) tokenized.elementAt(0));

		first[0] = (byte) (category * 40);

		int sub = first[0]
				+ Integer.parseInt((String) tokenized.elementAt(1));
		first[0] = (byte) sub;
		encodeParam.addElement(first);

		for (int i = 2; i < tokenized.size(); i++) {
			int encoder = Integer.parseInt((String) tokenized.elementAt(i));

			int length = 1;

			// Picks the fewest 7-bit groups that hold the arc, at most four; 840 is at least 128
			// but below 128^2, so it takes two bytes.
			if ((encoder / mults[3]) > 0)
				length = 4;
			else if ((encoder / mults[2]) > 0)
				length = 3;
			else if ((encoder / mults[1]) > 0)
				length = 2;

			byte[] sub_array = new byte[length];
			for (int j = 0; j < sub_array.length; j++) {
				int mult = mults[length - j - 1];
				sub_array[j] = (byte) (encoder / mult);

				// The remainder is taken before the continuation bit is set below, so it uses the
				// plain group value: 840 gives group 6, remainder 72, and the bytes become 0x86
				// 0x48.
				encoder = encoder - (sub_array[j] * mult);

				if (j < sub_array.length - 1) {

					sub_array[j] = (byte) (sub_array[j] | 0x80);
				}
			}
			size += sub_array.length;

			encodeParam.addElement(sub_array);
		}
		byte[] result = new byte[size];
		size = 0;
		for (int i = 0; i < encodeParam.size(); i++) {
			byte[] sub_data = (byte[]) encodeParam.elementAt(i);

			System.arraycopy(sub_data, 0, result, size, sub_data.length);

			size += sub_data.length;
		}
		return result;
	}

	/**
	 * 두개의 OID 값이 동일한지를 판단한다. OID 값이 스트링 객체인 경우에도 유효하다.
	 */
	public boolean equals(Object obj) {
		if (this.value == null) {
			return false;
		}

		// Another ASN1OID is compared by its dotted string, so an OID also equals a String holding
		// the same dotted text.
		if (obj instanceof ASN1OID) {
			obj = ((ASN1OID) obj).get();
		}

		if (obj instanceof String) {
			String val = (String) obj;
			return this.value.equals(val);
		} else {
			return false;
		}
	}

	/**
	 * 실제 저장된 OID의 스트링을 돌려줌.
	 */
	public String get() {
		return this.value;
	}

	/**
	 * OID의 카테고리 값을 돌려 준다.
	 */
	public int getCategory() {
		int category = OIDDictionary.getCategorybyOID(this.value);
		return category;
	}

	/**
	 * OID에 대한 이름을 제공한다. 이름이 정해져 있지 않은 경우에는 OID 값을 돌려준다.
	 */
	public String getName() {
		String name = OIDDictionary.getNamebyOID(this.value);
		return name != null ? name : this.value;
	}

	/**
	 * hash 값을 구하는 메소드.
	 */
	public int hashCode() {
		return this.value == null ? 0 : this.value.hashCode();
	}

	/**
	 * 주어진 OID의 값으로 설정한다.
	 */
	public void set(ASN1OID oid) {
		this.value = new String(oid.get());
	}

	public void set(String s) {
		// Dotted numeric text is stored as given; anything else is treated as a name and replaced
		// by what OIDDictionary returns for it.
		if (ASN1OID.isOID(s)) {
			this.value = new String(s);
		} else {
			this.value = OIDDictionary.getOIDbyName(s);
		}
	}

	public String toString() {
		return this.getName();
	}

	public static boolean isOID(String str) {
		// Two-state scan: state 0 needs a digit, state 1 accepts more digits or a dot that returns
		// to state 0. Only ending in state 1 passes, so "1.2" is accepted and "", ".1", "1." and
		// "1..2" are not.
		int status = 0;

		for (int i = 0; i < str.length(); i++) {

			char ch = str.charAt(i);
			switch (status) {
			case 0:
				if (ch >= '0' && ch <= '9') {
					status++;
				} else {
					return false;
				}
				break;
			case 1:
				if (ch == '.') {
					status--;
				} else if (ch < '0' || ch > '9') {
					return false;
				}
				break;
			}
		}
		return status == 1;
	}

}
