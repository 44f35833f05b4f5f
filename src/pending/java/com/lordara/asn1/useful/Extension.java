package com.lordara.asn1.useful;

import com.lordara.asn1.ASN1Any;
import com.lordara.asn1.ASN1Decoder;
import com.lordara.asn1.ASN1Encoder;
import com.lordara.asn1.ASN1Exception;
import com.lordara.asn1.ASN1OID;
import com.lordara.asn1.ASN1StringFactory;
import com.lordara.asn1.DERDecoder;
import com.lordara.cryptox.util.Hex;

/**
 * Extension 클래스.<br>
 * <code>
 * Extension ::= SEQUENCE {<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<a href=ASN1OID>ASN1OID</a> extnID,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;BOOLEAN  critical DEFAULT false,<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<a href=ASN1Any>ASN1Any</a>  extnValue<br>
 * }
 * </code>
 */
public class Extension extends ASN1Object {
	private static final long serialVersionUID = 6288187222548444548L;

	/**
	 * 확장 각 필드의 OID
	 */
	protected ASN1OID extId = new ASN1OID();

	/**
	 * 확장 각 필드의 Criticality 지정
	 */
	protected boolean critical = false;

	/**
	 * 확장 각 필드의 내용
	 */
	protected byte[] extVal = null;

	public Extension() {
		super();
	}

	public void decode(ASN1Decoder decoder) throws ASN1Exception {
		int seq_len = decoder.decodeSequence();

		extId = decoder.decodeObjectIdentifier();

		// BOOLEAN tag
		if (decoder.nextIsOptional(1)) {
			critical = false;
		} else {
			critical = decoder.decodeBoolean();
		}

		extVal = decoder.decodeAnyAsByteArray();

		decoder.endOf(seq_len);

		// Runs after the sequence is closed, so subclasses parse extVal without touching the outer
		// decoder.
		decodeExtValue0();
	}

	protected void decodeExtValue() throws ASN1Exception {

	}

	/**
	 * extVal 필드에 할당된 byte array를 상속받은 클래스에서 각각의 해석
	 * 클래스로 그대로 해석할 수 있도록 바꾸어주는 내부 메소드
	 * 
	 * @exception ASN1Exception
	 *                입력이 유효하지 않은 경우.
	 */
	protected void decodeExtValue0() throws ASN1Exception {
		// extVal holds the whole OCTET STRING TLV. Its header is stripped while decodeExtValue
		// runs, then restored. For example, 04 03 a b c yields 3 content bytes. 04 81 C8 followed
		// by 200 bytes gives len_len 1, with content starting at offset 3.
		byte[] b_orig = extVal;

		if ((b_orig[1] & 0x80) == 0) {
			// Short form: byte 1 is the length itself, at most 127.
			extVal = new byte[b_orig[1] & 0x7f];
			System.arraycopy(b_orig, 2, extVal, 0, extVal.length);
		} else {
			final int len_len = b_orig[1] & 0x7f;
			// Long form: everything after the length octets is taken as content.
			extVal = new byte[b_orig.length - 2 - len_len];
			System.arraycopy(b_orig, len_len + 2, extVal, 0, extVal.length);
		}

		decodeExtValue();

		// The wrapped form is restored so that encode and getExtValue still see the OCTET STRING.
		extVal = b_orig;
		modified = false;
	}

	public void encode(ASN1Encoder encoder) throws ASN1Exception {

		if (shouldOmitted())
			return;

		// The base class keeps extVal already wrapped. Subclasses rebuild and wrap it from their
		// own fields.
		if (getClass() != Extension.class)
			encodeExtValue0();
		int seq_len = encoder.encodeSequence();

		encoder.encodeObjectIdentifier(extId);

		// DER omits a BOOLEAN equal to its DEFAULT, so false is never written.
		if (critical)
			encoder.encodeBoolean(true);

		encoder.encodeAny(extVal);

		encoder.endOf(seq_len);
	}

	protected void encodeExtValue() throws ASN1Exception {

	}

	/**
	 * extVal을 OCTET STRING 으로 감싼다.
	 */
	protected void encodeExtValue0() throws ASN1Exception {
		encodeExtValue();

		final int valLen = extVal.length;

		// Examples: a length of 200 gives header 04 81 C8 (hlen 3); a length of 300 gives 04 82 01
		// 2C (hlen 4).
		if (valLen < 128) {
			byte[] new_val = new byte[valLen + 2];

			new_val[0] = 4; // OCTET STRING
			new_val[1] = (byte) valLen;

			System.arraycopy(extVal, 0, new_val, 2, valLen);
			extVal = new_val;

		} else {

			final byte[] tmp = new byte[4];
			tmp[0] = (byte) (valLen >>> 24);
			tmp[1] = (byte) ((valLen >>> 16) & 0xff);
			tmp[2] = (byte) ((valLen >>> 8) & 0xff);
			tmp[3] = (byte) (valLen & 0xff);

			int lenlen = 0;

			if (valLen <= 0xff) {
				lenlen = 1;
			} else if (valLen <= 0xffff) {
				lenlen = 2;
			} else if (valLen <= 0xffffff) {
				lenlen = 3;
			} else
				lenlen = 4;

			final int hlen = lenlen + 2;
			byte[] new_val = new byte[extVal.length + hlen];
			new_val[0] = 4; // OCTET STRING
			new_val[1] = (byte) (lenlen | 0x80);
			// Copies the low lenlen bytes of the big-endian length in tmp.
			System.arraycopy(tmp, 4 - lenlen, new_val, 2, lenlen);

			System.arraycopy(extVal, 0, new_val, hlen, extVal.length);

			extVal = new_val;
		}

		modified = false;
	}

	/**
	 * 확장 각 필드의 OID를 문자열 형태로 리턴한다.(OID를 분석할 수 없는 경우 예를 들어, 알고리즘 OID를 분석할
	 * 수 없는 경우에는 OID로 리턴된다.)
	 * 
	 * @return 문자열 형태의 확장필드 OID
	 */
	public String getExtName() {
		return extId.getName();
	}

	/**
	 * 확장 각 필드의 OID를 문자열 형태로 리턴한다.
	 * 
	 * @return 문자열 형태의 확장필드 OID
	 */
	public String getExtOID() {
		return extId.get();
	}

	/**
	 * 확장 각 필드의 내용을 바이트 배열로 리턴한다.
	 * 
	 * @return 확장 필드 내용
	 */
	public byte[] getExtValue() {
		// If re-encoding fails, extVal becomes null and null is returned.
		if (getClass() != Extension.class && (modified || extVal == null)) {
			try {
				encodeExtValue0();
			} catch (Exception e) {
				extVal = null;
			}
		}
		return extVal;
	}

	/**
	 * 들여쓰기를 버퍼에 추가한다.
	 */
	protected void indent(StringBuffer buf, int i_ind) {
		for (int i = 0; i < i_ind; ++i)
			buf.append("    ");
	}

	/**
	 * 현재의 확장각 필드가 Criticality를 가지는지 확인한다.
	 * 
	 * @return 확장필드에 대해 Criticality를 가지는지 알려주는 조건 변수
	 */
	public boolean isCritical() {
		return critical;
	}

	/**
	 * 확장필드의 criticality를 변경할 수 있다.
	 * 
	 * @param b
	 *            조건 변수
	 */
	public void setCritical(boolean b) {
		modified = true;
		critical = b;
	}

	/**
	 * 확장필드의 내용을 설정할 수 있다.
	 * 
	 * @param value
	 *            확장 필드의 실제 값
	 */
	public void setExtension(byte[] value) {
		modified = true;
		extVal = value;
	}

	/**
	 * 확장필드의 ObjectIdentifier를 설정한다.
	 * 
	 * @param value
	 *            변경 시키고자 하는 ObjectIdentifier
	 */
	public void setExtensionID(String value) {
		modified = true;
		extId.set(value);
	}

	protected boolean shouldOmitted() {
		return false;
	}

	/**
	 * 이 클래스의 내용을 버퍼에 작성한다. 상속받은 클래스에서 이 메소드를 다시 구현할 수 있다.
	 * 
	 * @param b
	 *            변경 대상 버퍼
	 * @param i_ind
	 *            앞부분에 공간을 줄 들여쓰기 정도
	 */
	public void toString(StringBuffer b, int i_ind) {
		indent(b, i_ind);
		b.append("X509v3 ");
		b.append(extId.get());
		b.append(':');
		if (critical) {
			b.append(" critical");
		}
		b.append("\n");
		// 이제 value 분석한다 (실제 값)
		if (extVal == null) {
			indent(b, i_ind + 1);
			b.append("<null>\n");
			return;
		}

		// Skips the OCTET STRING header to reach the tag of the inner value.
		int offset = 2;
		if ((extVal[1] & 0x80) != 0) {
			offset += (extVal[1] & 0x7f);
		}
		// 이게 문자열이냐 아니냐 판단
		int tag = extVal[offset] & 0xff;
		String str = "";

		int length = extVal.length - offset;

		if (ASN1StringFactory.isString(tag)) {
			try {
				str = ASN1Any.decodeAsString(new DERDecoder(extVal, offset,
						length));
				indent(b, i_ind + 1);
			} catch (ASN1Exception e) {
				// When the inner value is not a decodable string, the whole extVal is dumped,
				// header included.
				str = Hex.prettyDump(extVal, 0x30, ' ', i_ind + 1);
			}
		} else
			str = Hex.prettyDump(extVal, 0x30, ' ', i_ind + 1);

		b.append(str);
		b.append('\n');
	}

	public Extension(byte[] data) throws ASN1Exception {
		decode(new DERDecoder(data));

		// The input is cloned so the caller's array can change without affecting encoded.
		encoded = (byte[]) data.clone();
		modified = false;
	}

	/**
	 * Extension을 문자열로 표현한다.<br>
	 * ASN1Object.toString() 을 참고할 것.
	 */
	public final String toString(int i_ind) {
		StringBuffer b = new StringBuffer(80);
		toString(b, i_ind);
		return new String(b);
	}

	public final String toString() {
		return toString(0);
	}
}
