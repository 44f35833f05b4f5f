package com.lordara.asn1;

import com.lordara.cryptox.util.Hex;

import java.io.Serializable;
import java.util.Arrays;

public class ASN1Any implements Serializable {

	private static final long serialVersionUID = 5175342535273862589L;
	/**
	 * Arrays passed in are stored as given, so getValue, getEncoded and the caller's array all
	 * share the same bytes.
	 */
	private byte[] data;

	public ASN1Any() {
		this.data = null;
	}

	public ASN1Any(byte[] data) {
		this.data = data;
	}

	/**
	 * 저장된 값을 사용할 Decoder 객체를 돌려준다.
	 * 
	 * @return 저장된 값을 사용할 Decoder 객체, 값이 없으면 null
	 */
	public ASN1Decoder getDecoder() {

		// Each call builds a new DERDecoder over the stored bytes.
		if (data != null)
			return new DERDecoder(this.data);
		else
			return null;
	}

	/**
	 * 저장된 값을 돌려준다.
	 * 
	 * @return 저장된 값
	 */
	public byte[] getValue() {
		return this.data;
	}

	/**
	 * 값을 저장한다.
	 * 
	 * @param data
	 *            저장할 값
	 */
	public void setValue(byte[] data) {
		this.data = data;
	}

	public byte[] getEncoded() {
		return this.data;
	}

	/**
	 * 주어진 ASN1Type 을 DER 로 인코딩해서 저장한다.
	 * 
	 * @param v
	 *            인코딩할 값
	 * @throws ASN1Exception
	 */
	public void setValue(ASN1Type v) throws ASN1Exception {
		DEREncoder der = new DEREncoder();
		v.encode(der);
		this.data = der.toByteArray();
	}

	/**
	 * 저장된 값을 스트링으로 디코딩한다.
	 * 
	 * @return 스트링값, 값이 없으면 null
	 * @exception ASN1Exception
	 */
	public String getValueAsString() throws ASN1Exception {
		ASN1Decoder dec = getDecoder();
		return dec == null ? null : decodeAsString(dec);
	}

	/**
	 * 들어온 Decoder으로부터 스트링 값을 얻는다.
	 * 
	 * @param dec
	 * @return 디코딩된 스트링
	 * @throws ASN1Exception
	 */
	public static String decodeAsString(ASN1Decoder dec) throws ASN1Exception {
		// 리턴될 Tag Value의 저장 공간 확보
		int[] tagStorage = new int[1];

		// The tag is written into a throwaway array and dropped.
		return decodeAsString(dec, tagStorage);
	}

	/**
	 * 들어온 Decoder으로부터 스트링 값을 얻는다. 디코딩된 스트링의 Tag 값은 tagStorage
	 * 에 저장된다.
	 * 
	 * @param dec
	 * @param tagStorage
	 *            Tag 값이 저장될 배열
	 * @return 디코딩된 스트링
	 * @throws ASN1Exception
	 *             지원하지 않는 Tag 인 경우 (OCTET STRING 포함)
	 */
	public static String decodeAsString(ASN1Decoder dec, int[] tagStorage) throws ASN1Exception {
		// Peeking leaves the element in place for the typed decode call below.
		int tag = dec.peekNextTag();

		switch (tag) {
		case 22: {
			String str = dec.decodeIA5String();
			// tagStorage[0] is written only after a successful decode. On an exception it keeps
			// its earlier content.
			tagStorage[0] = tag;
			return str;
		}
		case 19: {
			String str = dec.decodePrintableString();
			tagStorage[0] = tag;
			return str;
		}
		case 12: {
			String str = dec.decodeUTF8String();
			tagStorage[0] = tag;
			return str;
		}
		case 30: {
			String str = dec.decodeBMPString();
			tagStorage[0] = tag;
			return str;
		}
		case 20: {
			String str = dec.decodeT61String();
			tagStorage[0] = tag;
			return str;
		}
		case 18: {
			String str = dec.decodeNumericString();
			tagStorage[0] = tag;
			return str;
		}
		case 26: {
			String str = dec.decodeVisibleString();
			tagStorage[0] = tag;
			return str;
		}
		case 4: {
			// An OCTET STRING is consumed from the decoder and then rejected, so a value written
			// by encodeAsString with id 4 cannot be read back here.
			Hex.prettyDump(dec.decodeOctetString());
			throw new ASN1Exception("Unsupported String Type : " + tag);
		}
		default:
			throw new ASN1Exception("Unsupported String Type : " + tag);
		}
	}

	/**
	 * 스트링을 인코딩해서 저장한다. 인코딩 타입은 스트링에 따라 정해진다.
	 * 
	 * @param setter
	 * @throws ASN1Exception
	 */
	public void setString(String setter) throws ASN1Exception {
		// Passing -1 lets encodeAsString choose the string type from the content.
		setString(setter, -1);
	}

	/**
	 * 스트링을 주어진 타입으로 인코딩해서 저장한다.
	 * 
	 * @param setter
	 * @param id
	 * @throws ASN1Exception
	 */
	public void setString(String setter, int id) throws ASN1Exception {
		DEREncoder enc = new DEREncoder();
		encodeAsString(enc, setter, id);
		data = enc.toByteArray();
		enc.finish();
	}

	/**
	 * 스트링을 인코딩한다. 인코딩 타입은 스트링에 따라 정해진다.
	 * 
	 * @param enc
	 * @param setter
	 * @throws ASN1Exception
	 */
	public static void encodeAsString(ASN1Encoder enc, String setter) throws ASN1Exception {
		encodeAsString(enc, setter, -1);
	}

	/**
	 * 스트링을 주어진 타입으로 인코딩한다. 지원하지 않는 타입이면 아무것도 하지 않는다.
	 * 
	 * @param enc
	 *            인코딩을 수행할 Encoder
	 * @param setter
	 *            인코딩될 스트링
	 * @param id
	 *            인코딩의 타입. 0 이하이면 ASN1StringFactory 로 스트링에서 정한다.
	 * @throws ASN1Exception
	 */
	public static void encodeAsString(ASN1Encoder enc, String setter, int id) throws ASN1Exception {
		if (id <= 0) {
			// Any id of 0 or below is replaced by the type that ASN1StringFactory picks for this
			// string.
			id = ASN1StringFactory.identifyStringTag(setter);
		}

		switch (id) {
		case 22:
			enc.encodeIA5String(setter);
			break;
		case 19:
			enc.encodePrintableString(setter);
			break;
		case 20:
			enc.encodeT61String(setter);
			break;
		case 12:
			enc.encodeUTF8String(setter);
			break;
		case 30:
			enc.encodeBMPString(setter);
			break;
		case 18:
			enc.encodeNumericString(setter);
			break;
		case 26:
			enc.encodeVisibleString(setter);
			break;
		case 4: {
			// For id 4 the string is read as hex text and encoded as raw octets.
			enc.encodeOctetString(Hex.parseHexaString(setter));
			break;
		}
		}
	}

	public void fixTag(int FixedTag) {
		// SEQUENCE(16), SET(17) 은 constructed 비트를 붙인다.
		if ((FixedTag == 16) || (FixedTag == 17)) {
			// For example, 16 becomes 0x30 and 17 becomes 0x31.
			FixedTag = (FixedTag | 0x20);
		}
		// This overwrites the first identifier byte in place. data must be non-null and non-empty,
		// and only a single-byte tag fits.
		data[0] = (byte) FixedTag;
	}

	public boolean equals(Object obj) {
		if (obj instanceof ASN1Any) {
			ASN1Any any = (ASN1Any) obj;
			// Equality is by content, against either another ASN1Any or a bare byte array.
			return Arrays.equals(data, any.getValue());
		}
		if (obj instanceof byte[]) {
			byte[] data = (byte[]) obj;
			return Arrays.equals(this.data, data);
		}
		return false;
	}

	public int hashCode() {
		return Arrays.hashCode(data);
	}
}
