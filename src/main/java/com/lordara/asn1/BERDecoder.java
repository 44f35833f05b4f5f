/*
 * Reads BER-encoded ASN.1 values from a byte array or stream, one tag-length-value at a time. Each
 * typed decode method first calls decodeTagAndLength, which sets tag, constructed and valueLength.
 * It then calls checkTag to compare that tag with the expected one, or with a tag set earlier by
 * nextIsImplicit, and reads valueLength content octets. Constructed values (sequence, set,
 * explicit) push a DecStatus onto currStack and return the new stack size, and the caller passes
 * that size to endOf to learn when the contents are used up. Lookahead methods read octets and
 * push them back into an 8-octet pushback buffer, keeping readOctets, the running count of
 * consumed octets, in step.
 */
package com.lordara.asn1;



import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;
import java.util.TimeZone;

/**
 * Decoding Basic Encoding Rule(BER) class which is implemented ASN1Decoder
 * Abstract Class.
 */
public class BERDecoder extends ASN1Decoder {
	public static final int DEFAULT_STACK_CHUNK_SIZE = 64;
	/**
	 * <strong>SIZE_MIN</strong> is zero
	 */
	public static final int SIZE_MIN = 0;

	/**
	 * decodeGeneralizedTime uses a prefix of this pattern as long as the date part of the input,
	 * e.g. 14 characters give "yyyyMMddHHmmss" and 18 give "yyyyMMddHHmmss.SSS".
	 */
	private static final String genTimeFormat = "yyyyMMddHHmmss.SSSZ";

	/**
	 * Caps the buffer getOctets allocates, so a large declared length does not allocate everything
	 * up front; the output only grows as octets actually arrive.
	 */
	private static final int READ_CHUNK_SIZE = 8192;

	/**
	 * <strong>constructed</strong> set in DecodeTagAndLength function
	 */
	protected boolean constructed;
	/**
	 * <strong>current stack position</strong>
	 */
	protected int stackPos;
	/**
	 * set in decodeTagAndLength function
	 */
	protected int tag;
	/**
	 * set in decodeTagAndLength function
	 */
	protected int valueLength;

	/**
	 * forbidIndef set in allowIndefiniteLength function
	 */
	protected boolean forbidIndef = false;
	/**
	 * input stream
	 */
	protected PushbackInputStream input;
	/**
	 * read octets count
	 */
	protected int readOctets;
	/**
	 * stack
	 */
	protected Stack currStack;

	/**
	 * Tag octet set by nextIsImplicit that checkTag compares against instead of the universal tag;
	 * zero means none.
	 */
	protected int implicitTag;

	/**
	 * initialize input,currStack
	 * 
	 * @param encodeStream
	 */
	public BERDecoder(byte[] encodeStream) {
		this(encodeStream, 0, encodeStream.length);
	}

	/**
	 * initialize input,currStack
	 * 
	 * @param encodeStream
	 */
	public BERDecoder(byte[] encodeStream, int offset, int length) {
		ByteArrayInputStream input = new ByteArrayInputStream(encodeStream,
				offset, length);

		// A pushback capacity of 8 covers the largest lookahead here: peekNextValueLength unreads
		// up to 6 octets (tag, first length octet, four long-form length octets).
		this.input = new PushbackInputStream(new BufferedInputStream(input), 8);
		this.readOctets = 0;
		this.currStack = new Stack();
		this.implicitTag = 0;
	}

	/**
	 * initialize input,currStack
	 * 
	 * @param is
	 */
	public BERDecoder(InputStream is) {
		this.input = new PushbackInputStream(new BufferedInputStream(is), 8);
		this.readOctets = 0;
		this.currStack = new Stack();
		this.implicitTag = 0;
	}

	// combines big-endian byte pairs into chars
	private char[] byteArrayToCharArray(byte[] b, int offset, int b_len) {
		char[] result = new char[b_len / 2];
		for (int i = offset, j = 0; i < (offset + b_len);) {
			// Each pair is big-endian, e.g. octets 0x00 0x41 give 'A'; the char cast drops the
			// sign bits the shift carries in from a negative high byte.
			result[j++] = (char) ((b[i] << 8) | (((char) b[i + 1]) & 0xFF));
			i += 2;
		}

		return result;
	}

	protected boolean checkTag(int tag) throws ASN1Exception {
		// When the expected tag is constructed, e.g. 48 for SEQUENCE, the implicit tag gets bit
		// 0x20 too, so it can match the constructed tag octet that was read.
		if ((tag & 0x20) != 0 && implicitTag != 0) {
			implicitTag |= 0x20;
		}

		// Check Implicit Mode

		if (implicitTag != 0) {
			if (implicitTag != this.tag) {
				throwASN1Exception("Invalid Tag Implicit Tag required");
			}
		} else {
			if (this.tag != tag) {
				throwASN1Exception("Invalid Tag");
			}
		}
		// An implicit tag applies to one value only.
		implicitTag = 0;

		return true;
	}

	/**
	 * read Any Type Data
	 * 
	 */
	public ASN1Any decodeAny() throws ASN1Exception {
		// getTLVLength peeks without consuming and counts tag, length octets and contents, so
		// getOctets takes the whole encoding with its header; e.g. 02 01 05 gives 3.
		int valueLength = getTLVLength();
		if (valueLength == -1) {
			if (forbidIndef == true) {
				throwASN1Exception("INDEF encoding occured");
			}

			return new ASN1Any(decodeAnyAsByteArray());
		} else {
			return new ASN1Any(getOctets(valueLength));
		}

	}

	public byte[] decodeAnyAsByteArray() throws ASN1Exception {
		int valueLength = getTLVLength();

		if (valueLength == -1) {
			if (forbidIndef == true) {
				throwASN1Exception("INDEF encoding occured");
			}
			// Counts open indefinite-length encodings; raw octets, nested headers included, are
			// copied until the matching end-of-contents pair.
			int indefLevel = 1;

			ByteArrayOutputStream os = new ByteArrayOutputStream();
			try {
				// Copies the outer tag octet and its 0x80 length octet.
				os.write(getOctets(2));
				while (indefLevel > 0) {
					int first = getOctet();
					int second = getOctet();

					// A 00 00 pair closes one level; it is copied for inner levels only, so the
					// returned bytes lack the outermost end-of-contents pair, which is still
					// consumed.
					if (first == 0 && second == 0) {
						indefLevel--;
						if (indefLevel > 0) {
							os.write(getOctets(2));
						}
					} else {
						// Unread in reverse so the first octet comes back first, letting
						// getTLVLength measure this element.
						pushBack(second);
						pushBack(first);
						int len = getTLVLength();
						if (len == -1) {
							// A nested indefinite element: copy just its two header octets and go
							// one level deeper.
							os.write(getOctets(2));
							indefLevel++;
						} else {
							os.write(getOctets(len));
						}
					}
				}
				os.close();
			} catch (IOException e) {
				throwASN1Exception(e.toString());
			}
			return os.toByteArray();
		} else {
			return getOctets(valueLength);
		}

	}

	/**
	 * read BMP String into char array, convert to JAVA app's char set
	 * 
	 */
	public String decodeBMPString() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(30);
		try {
			// BMPString content is two octets per character, so valueLength octets give
			// valueLength / 2 chars.
			return new String(byteArrayToCharArray(getOctets(valueLength), 0,
					valueLength));
		} catch (Exception e) {
			throwASN1Exception(e, e.getMessage());
			return null;
		}
	}

	/**
	 * read bit string
	 * 
	 */
	public ASN1BitString decodeBitString() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(3);
		// The first content octet is the count of unused bits in the last octet; the remaining
		// valueLength - 1 octets are the bit data.
		int unusedBits = getOctet();
		byte[] encodeStream = getOctets(valueLength - 1);
		return new ASN1BitString(unusedBits, encodeStream);
	}

	/**
	 * read Boolean data
	 * 
	 */
	public boolean decodeBoolean() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(1);
		// Returns true at the first nonzero octet; empty or all-zero contents give false.
		int remaining = valueLength;
		while (remaining > 0) {
			remaining--;
			int b = getOctet();
			if (b != 0) {
				return true;
			}
		}
		return false;
	}

	public int decodeChoice(int tags[]) throws ASN1Exception {
		// Compares the whole first octet, class and constructed bits included, with each entry;
		// nothing is consumed, and 0 means no entry matched.
		int tag = peekNextTag();

		for (int i = 0; i < tags.length; i++) {
			if (tag == tags[i]) {
				return tag;
			}
		}

		return 0;
	}

	/**
	 * read Enumeration
	 * 
	 */
	public int decodeEnumeration() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(10);
		// Contents are big-endian two's complement, e.g. 0x00 0xFF is 255 and 0xFF is -1; intValue
		// keeps only the low 32 bits.
		return new BigInteger(getOctets(valueLength)).intValue();
	}

	/**
	 * check Explicit tag and return the stack depth
	 * 
	 */
	public int decodeExplicit(int tagNumber) throws ASN1Exception {
		decodeTagAndLength();

		// An explicit tag is always constructed, so 0x20 is added; tagNumber must already carry
		// its class bits, e.g. 0x80 becomes 0xA0.
		checkTag(tagNumber | 0x20);
		push();
		// The depth is the handle the caller later passes to endOf.
		return currStack.size();
	}

	protected void decodeFinishing() {
		implicitTag = 0;
		tag = 0;
	}

	/**
	 * read GeneralizedTimme String
	 * 
	 */
	public Date decodeGeneralizedTime() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(24);
		try {
			String str = new String(getOctets(valueLength), "ISO8859_1");
			String dateString = null;
			String formatString = null;
			String zoneString = null;
			int timeLen = 0;

			// The length decides how many characters are date and time, the rest being the zone:
			// 13 is 12 digits plus Z, 17 and 18 add one or two fraction digits plus Z, and 19 is
			// either three fraction digits plus Z or 14 digits plus a +hhmm offset.
			switch (str.length()) {
			case 13:
				timeLen = 12;
				break;

			case 15:
				timeLen = 14;
				break;

			case 17:
				timeLen = 16;
				break;

			case 18:
				timeLen = 17;
				break;

			case 19:
				timeLen = (str.indexOf('.') != -1) ? 18 : 14;
				break;

			default:
				throwASN1Exception("Invalid GeneralizedTime Encoding");
			}

			// Cutting the pattern to the same length keeps input and pattern aligned, e.g. 16
			// characters give "yyyyMMddHHmmss.S".
			dateString = str.substring(0, timeLen);
			formatString = genTimeFormat.substring(0, timeLen);

			SimpleDateFormat dateForm = new SimpleDateFormat(formatString);

			TimeZone tz = null;

			// check UTFTime Formet
			if (str.indexOf('Z') != -1) {

				tz = TimeZone.getTimeZone("GMT");
			} else {
				// check GMT Format
				int pos = str.indexOf('+');
				if (pos == -1) {
					pos = str.indexOf('-');
					if (pos == -1) {
						throwASN1Exception("Invalid GeneralizedTime Encoding");
					}
				}
				// The sign must be followed by four digits hhmm, turned into a zone id such as
				// GMT+05:30.
				zoneString = new String("GMT".concat(str.substring(pos,
						pos + 3)));
				tz = TimeZone.getTimeZone(zoneString.concat(":"
						.concat(str.substring(pos + 3, pos + 5))));
			}

			dateForm.setTimeZone(tz);
			Date date = dateForm.parse(dateString);

			return date;
		} catch (ParseException e) {
			throwASN1Exception(e);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	/**
	 * read IA5
	 * 
	 */
	public String decodeIA5String() throws ASN1Exception {
		return decodeString(22);
	}

	/**
	 * read integer
	 */
	public BigInteger decodeInteger() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(2);
		// Two's complement, so contents 0x00 0x80 give 128 while 0x80 alone gives -128.
		return new BigInteger(getOctets(valueLength));
	}

	/**
	 * read integer
	 */
	public int decodeIntegerAsInt() throws ASN1Exception {
		// intValue keeps only the low 32 bits, with no range check.
		return decodeInteger().intValue();
	}

	/**
	 * read integer
	 */
	public long decodeIntegerAsLong() throws ASN1Exception {
		return decodeInteger().longValue();
	}

	/**
	 * read Null
	 */
	public void decodeNull() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(5);
	}

	/**
	 * read Numeric String
	 */
	public String decodeNumericString() throws ASN1Exception {
		return decodeString(18);
	}

	/**
	 * read Object Identifier String
	 */
	public ASN1OID decodeObjectIdentifier() throws ASN1Exception {
		new ASN1OID();
		decodeTagAndLength();
		checkTag(6);
		byte[] encodeStream = getOctets(valueLength);
		ASN1OID oid = new ASN1OID();

		oid.decode(encodeStream);
		return oid;
	}

	/**
	 * read Octet String
	 */
	public byte[] decodeOctetString() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(4);
		return getOctets(valueLength);
	}

	/**
	 * read PrintableString
	 */
	public String decodePrintableString() throws ASN1Exception {
		return decodeString(19);
	}

	/**
	 * read sequence
	 */
	public int decodeSequence() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(48);
		push();
		return currStack.size();
	}

	/**
	 * read sequenceOf
	 */
	public int decodeSequenceOf() throws ASN1Exception {
		return decodeSequence();
	}

	/**
	 * read set
	 */
	public int decodeSet() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(49);
		push();
		return currStack.size();
	}

	/**
	 * read setof
	 */
	public int decodeSetOf() throws ASN1Exception {
		return decodeSet();
	}

	protected String decodeString(int tag) throws ASN1Exception {
		decodeTagAndLength();
		checkTag(tag);

		try {
			// ISO8859_1 maps each octet to the char of the same value, one char per octet.
			return new String(getOctets(valueLength), "ISO8859_1");
		} catch (UnsupportedEncodingException e) {
		}

		return null;
	}

	/**
	 * read T61String
	 */
	public String decodeT61String() throws ASN1Exception {
		return decodeString(20);
	}

	protected boolean decodeTagAndLength() throws ASN1Exception {
		tag = getOctet();
		if ((tag & 0x20) != 0) {
			constructed = true;
		} else {
			constructed = false;
		}

		int b = getOctet();
		// A lone 0x80 marks indefinite length, stored as -1.
		if (b == 0x80) {
			valueLength = -1;
			if (forbidIndef == true) {
				throwASN1Exception("INDEF encoding occured");
			}
		} else if ((b & 0x80) == 0) {
			valueLength = b;
		} else {
			int temp = b & 0x7F;
			valueLength = 0;

			// Long form allows up to four length octets; a four-octet value with its top bit set
			// turns the int negative and is rejected below. E.g. 82 01 00 gives 256.
			if (temp > 4) {
				throwASN1Exception("Invalid length encoding");
			}
			for (int i = 0; i < temp; i++) {
				valueLength = (valueLength << 8) | getOctet();
			}
			if (valueLength < 0) {
				throwASN1Exception("Invalid length encoding");
			}
		}
		return true;
	}

	/**
	 * read UTCTime String
	 */

	public Date decodeUTCTime() throws ASN1Exception {

		decodeTagAndLength();

		checkTag(23);
		int timeLen = 0;
		try {
			String str = new String(getOctets(valueLength), "ISO8859_1");

			String dateFormatString = null;
			String zoneString = null;

			// check precision

			String dateString = null;
			// UTCTime is YYMMDDhhmm with optional ss, so index 10 holds a digit only when seconds
			// are present; the input must have at least 11 characters.
			if (str.charAt(10) >= '0' && str.charAt(10) <= '9') {
				timeLen = 12;
				dateFormatString = "yyyyMMddHHmmss";
				dateString = str.substring(0, timeLen);
			} else {
				timeLen = 10;
				dateFormatString = "yyyyMMddHHmm";
				dateString = str.substring(0, timeLen);
			}

			// check year before cal century
			if (str.charAt(0) >= '5') {
				dateString = "19".concat(dateString);
			} else {
				dateString = "20".concat(dateString);
			}

			SimpleDateFormat dateForm = new SimpleDateFormat(dateFormatString);
			TimeZone tz = null;
			// check UTFTime Format
			if (str.indexOf('Z') != -1) {

				tz = TimeZone.getTimeZone("GMT");
			} else {
				int pos = str.indexOf('+');
				if (pos == -1) {
					pos = str.indexOf('-');
					if (pos == -1) {
						throwASN1Exception("Invalid UTCTime Encoding");
					}
				}
				zoneString = new String("GMT".concat(str.substring(pos,
						pos + 3)));
				tz = TimeZone.getTimeZone(zoneString.concat(":"
						.concat(str.substring(pos + 3, pos + 5))));
			}
			dateForm.setTimeZone(tz);
			return dateForm.parse(dateString);

		} catch (ParseException e) {
			throwASN1Exception(e);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	/**
	 * read UTF8 String
	 */
	public String decodeUTF8String() throws ASN1Exception {
		decodeTagAndLength();
		checkTag(12);
		try {
			// "UTF8" is Java's name for UTF-8; this String constructor replaces malformed
			// sequences rather than throwing.
			return new String(getOctets(valueLength), "UTF8");
		} catch (Exception e) {
			throwASN1Exception(e, e.getMessage());
			return null;
		}
	}

	public String decodeUTF8StringBadEncoding(String charset)
			throws ASN1Exception {
		decodeTagAndLength();
		checkTag(12);
		try {
			// Reads a UTF8String tag but decodes the contents with the caller's charset; an
			// unknown charset name surfaces as an ASN1Exception.
			return new String(getOctets(valueLength), charset);
		} catch (Exception e) {
			throwASN1Exception(e, e.getMessage());
			return null;
		}
	}

	/**
	 * read VisiblString
	 */
	public String decodeVisibleString() throws ASN1Exception {
		return decodeString(26);
	}

	/**
	 * Returns an octet in 0–255, raises "EOS" at end of stream, and counts each octet in
	 * readOctets, which endOf compares with the stored start.
	 */
	protected int getOctet() throws ASN1Exception {
		int b = -1;
		try {
			b = input.read();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ASN1Exception(e);
		}
		if (b < 0) {
			throwASN1Exception("EOS");
		}
		readOctets++;
		return b;
	}

	protected byte[] getOctets(int length) throws ASN1Exception {
		if (length < 0) {
			throwASN1Exception("Invalid length");
		}
		// A length of 0 skips the loop and yields an empty array.
		int chunk = Math.min(length, READ_CHUNK_SIZE);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int r;

		while (length > 0) {
			try {
				// A read may return fewer octets than asked, so the loop repeats until length
				// reaches zero.
				r = input.read(buf, 0, Math.min(length, buf.length));
				if (r < 0) {
					throwASN1Exception("EOS");
				}

				out.write(buf, 0, r);
				length -= r;

				readOctets += r;
			} catch (IOException e) {
				throwASN1Exception(e);
			}
		}
		return out.toByteArray();
	}

	/**
	 * get next encoded stream's Tag Length Value length
	 * 
	 */
	public int getTLVLength() throws ASN1Exception {
		// peekNextValueLength restores every octet it read, so tag and first length octet are read
		// again here to count the header. E.g. 30 82 01 00 gives 1 + 2 header octets + 1 tag + 256
		// = 260.
		int length = peekNextValueLength();
		if (length == -1) {
			return length;
		}

		int octets;

		int t = getOctet();
		int lb = getOctet();
		pushBack(lb);
		pushBack(t);
		if ((lb & 0x80) == 0) {
			octets = 1;
		} else {
			octets = 1 + (lb & 0x7F);
		}

		octets++; // tag

		octets += length;

		return octets;
	}

	/**
	 * Constraint hints change nothing in BER decoding.
	 */
	public void nextHasAlphabetConstraint(String alphabet) {}

	public void nextHasSizeConstraints(long minLength, long maxLength) {}

	/**
	 * True means the default applies: the enclosing construct has ended or the next tag octet
	 * differs from tag with or without 0x20; the tag octet is always pushed back.
	 */
	public boolean nextIsDefault(int tag) throws ASN1Exception {
		if (!currStack.empty()) {
			if (endOf(currStack.size(), false)) {
				return true;
			}
		}

		int peekTag = getOctet();

		// SEQUENCE and SET are always constructed
		if (tag == 16 || tag == 17) {
			tag |= 0x20;
		}

		if (peekTag == tag) {
			pushBack(peekTag);
			return false;
		} else if (peekTag == (tag | 0x20)) {
			pushBack(peekTag);
			return false;
		} else {
			pushBack(peekTag);
			return true;
		}
	}

	public void nextIsImplicit(int tag) {
		implicitTag = tag;
	}

	public boolean nextIsOptional(int tag) throws ASN1Exception {
		if (!currStack.empty()) {
			if (endOf(currStack.size(), false)) {
				return true;
			}
		}

		int peekTag = getOctet();

		// Tag 0 accepts any next element, so only the end of the enclosing construct makes it
		// absent.
		if (tag == 0) {
			pushBack(peekTag);
			return false;
		}

		if (tag == 16 || tag == 17) {
			tag |= 0x20;
		}

		if (peekTag == tag) {
			pushBack(peekTag);
			return false;
		} else if (peekTag == (tag | 0x20)) {
			pushBack(peekTag);
			return false;
		} else {
			pushBack(peekTag);
			return true;
		}
	}

	public boolean nextTagConstructed() throws ASN1Exception {
		int nextTag;

		nextTag = peekNextTag();

		// Bit 0x20 of the identifier octet marks a constructed encoding.
		return ((nextTag & 0x20) != 0);
	}

	public int peekNextTag() throws ASN1Exception {
		int peekTag = getOctet();
		pushBack(peekTag);
		return peekTag;
	}

	public int peekNextValueLength() throws ASN1Exception {
		int tag = getOctet();

		// Holds the tag, first length octet and up to four long-form octets, so everything read
		// can be unread.
		int[] temp = new int[6];
		temp[0] = tag;

		int peek = getOctet();
		temp[1] = peek;

		int position = 2;
		int length = peek;
		if (peek == 0x80) {
			length = -1;

			if (forbidIndef == true) {
				throwASN1Exception("INDEF encoding occured");
			}
		} else if ((peek & 0x80) != 0) {
			peek &= 0x7F;
			length = 0;

			if (peek > 4) {
				throwASN1Exception("Invalid length encoding");
			}
			for (int i = 0; i < peek; i++) {
				temp[position] = getOctet();
				length = (length << 8) | temp[position];
				position++;
			}
			if (length < 0) {
				throwASN1Exception("Invalid length encoding");
			}
		}

		// Unreading in reverse restores the stream as it was, and readOctets ends where it
		// started.
		for (int i = position - 1; i >= 0; i--) {
			pushBack(temp[i]);
		}

		return length;
	}

	protected void push() {
		// Records the tag, the content length (-1 if indefinite) and readOctets just after the
		// header, so endOf can check through isEnd whether the contents are used up.
		DecStatus curState = new DecStatus(tag, valueLength, readOctets);
		currStack.push(curState);
	}

	protected void pushBack(int b) throws ASN1Exception {
		try {
			input.unread(b);
		} catch (IOException e) {
			e.printStackTrace();
			throwASN1Exception(e);
		}
		// Keeps readOctets equal to the stream position after an unread.
		readOctets--;
	}

	/**
	 * reset InputStream and input, readOctets, currStack, impliciTag
	 * 
	 */
	public InputStream setInputStream(InputStream is) {
		// Unlike the constructors, the new stream is not wrapped in a BufferedInputStream; open
		// constructs and any pending implicit tag are dropped.
		input = new PushbackInputStream(is, 8);
		readOctets = 0;
		currStack.removeAllElements();
		implicitTag = 0;
		return is;
	}

	public void skipNextTag() throws ASN1Exception {
		int skipFunValue = (int) getTLVLength();
		try {
			if (skipFunValue == -1) {
				// Skips the tag and 0x80 octets; each nested 00 00 pair is consumed by the
				// getOctet calls, including the outermost one.
				sureSkip(2l);

				int indefLevel = 1;
				while (indefLevel > 0) {
					int first = getOctet();
					int second = getOctet();

					if (first == 0 && second == 0) {
						indefLevel--;
					} else {
						pushBack(second);
						pushBack(first);
						long len = getTLVLength();

						if (len == -1) {
							sureSkip(2l);
							indefLevel++;
						} else {
							sureSkip(len);
						}
					}
				}

			} else {
				while (skipFunValue > 0) {
					// skip may skip fewer octets or none; reading one octet instead keeps
					// progress, and getOctet counts it itself.
					int skipValue = (int) input.skip(skipFunValue);
					if (skipValue <= 0) {
						getOctet();
						skipFunValue--;
						continue;
					}
					skipFunValue -= skipValue;
					readOctets += skipValue;
				}
			}
		} catch (java.io.IOException e) {
			throw new ASN1Exception(e);
		}
	}

	/**
	 * Same fallback as above, but raises IOException "EOS" at end of stream, which skipNextTag
	 * wraps in ASN1Exception.
	 */
	private void sureSkip(long skipCount) throws IOException {
		while (skipCount > 0) {
			long countByte = input.skip(skipCount);
			if (countByte <= 0) {
				if (input.read() < 0) {
					throw new IOException("EOS");
				}
				countByte = 1;
			}
			skipCount -= countByte;
			readOctets += (int) countByte;
		}
	}

	protected void throwASN1Exception(Exception e) throws ASN1Exception {
		throw new ASN1Exception(e);
	}

	/**
	 * return rule name
	 */

	public String toString() {
		return "BER";
	}

	protected void throwASN1Exception(String s) throws ASN1Exception {
		throw new ASN1Exception(s);
	}

	protected void throwASN1Exception(Exception e, String msg)
			throws ASN1Exception {
		throw new ASN1Exception(e, msg);
	}

	/**
	 * Allowed by default, since forbidIndef starts false.
	 */
	public boolean IndefiniteLengthAllowed() {
		return !forbidIndef;
	}

	/**
	 * Once disallowed, decodeTagAndLength, peekNextValueLength and the decodeAny family raise on a
	 * 0x80 length octet.
	 */
	public void allowIndefiniteLength(boolean allow) {
		forbidIndef = !allow;
	}

	@Override
	public boolean endOf(int stackPos) throws ASN1Exception {
		// Pops the frame when the construct has ended, so later calls with the same handle return
		// false, because the depth no longer matches.
		return endOf(stackPos, true);
	}

	private boolean endOf(int stackPos, boolean pop) throws ASN1Exception {

		// Only the innermost open construct can end: the handle returned by decodeSequence and
		// similar methods must equal the current depth.
		if (currStack.size() != stackPos) {
			return false;
		}
		DecStatus value = (DecStatus) currStack.peek();

		if (!value.isIndefinite()) {
			if (!value.isEnd(readOctets)) {
				return false;
			}
		} else {
			// indefinite length ends with two zero octets
			int first = getOctet();
			int second = getOctet();
			// When popping, the 00 00 pair stays consumed before the frame is removed; when only
			// peeking, it is unread so a later endOf call can consume it.
			if (first == 0 && second == 0) {
				if (!pop) {
					pushBack(second);
					pushBack(first);
					return true;
				}
			} else {
				pushBack(second);
				pushBack(first);
				return false;
			}
		}

		if (pop) {
			currStack.pop();
		}
		return true;
	}
}
