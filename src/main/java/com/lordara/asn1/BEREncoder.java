package com.lordara.asn1;

import java.io.OutputStream;

/**
 * BER (Basic Encoding Rules) encoder.
 * 
 * This class extends the BaseBEREncoder class which implements the common functionality between BER and DER. This class
 * adds BER specific support allowing indefinite length encodings.
 */
public class BEREncoder extends BaseBEREncoder {
	/**
	 * Name of the encoding rule.
	 */
	private static final String RULE_NAME = "BER";

	/**
	 * The encoding tree.
	 * 
	 * @see com.lordara.asn1.EncBufTree
	 */
	protected EncBufTree encTree;

	/**
	 * Constructor that takes an OutputStream parameter.
	 * 
	 * @param os
	 *            the output stream to which data is written
	 */
	public BEREncoder(OutputStream os) {
		encTree = new EncBufTree(os);
	}

	/**
	 * Encodes a constructed string.
	 * 
	 * @param type
	 *            the type of the string
	 * @return a handle to the encoder
	 * @throws ASN1Exception
	 *             on error
	 * @see com.lordara.asn1.ASN1
	 */
	public int encodeConstructedString(int type) throws ASN1Exception {
		return encodeGenericConstructed(type, true);
	}

	/**
	 * Encodes an explicitly tagged construct.
	 * 
	 * @param tag
	 *            the encoding tag
	 * @return a handle to the encoder
	 * @throws ASN1Exception
	 *             on error
	 */
	public int encodeExplicit(int tag) throws ASN1Exception {
		return encodeGenericConstructed(tag, false);
	}

	/**
	 * Generic encoding method for constructs.
	 * 
	 * @param tag
	 *            the constructed tag
	 * @param use
	 *            length mode flag passed to the encoding tree
	 * @return a handle to the encoder
	 * @throws ASN1Exception
	 *             on error
	 */
	protected int encodeGenericConstructed(int tag, boolean use)
			throws ASN1Exception {
		tag = encodeTag(true, tag, false);
		return encTree.addConstructedNode(tag, use);
	}

	/**
	 * Encodes a sequence construct.
	 * 
	 * @return a handle to the encoding
	 * @throws ASN1Exception
	 *             on error
	 */
	public int encodeSequence() throws ASN1Exception {
		return encodeGenericConstructed(16, false);
	}

	/**
	 * Encodes the ASN.1 SEQUENCE OF construct.
	 * 
	 * @return a handle to the encoding
	 * @throws ASN1Exception
	 *             on error
	 */
	public int encodeSequenceOf() throws ASN1Exception {
		return encodeGenericConstructed(16, false);
	}

	/**
	 * Encodes the ASN.1 SET construct.
	 * 
	 * @return a handle value corresponding to this construct
	 * @throws ASN1Exception
	 *             on error
	 */
	public int encodeSet() throws ASN1Exception {
		return encodeGenericConstructed(17, false);
	}

	/**
	 * Encodes the SET OF construct.
	 * 
	 * @return a handle to the encoded structure
	 * @throws ASN1Exception
	 *             on error
	 */
	public int encodeSetOf() throws ASN1Exception {
		return encodeGenericConstructed(17, false);
	}

	/**
	 * Ends a block of encodings.
	 * 
	 * @param num
	 *            the handle to end
	 * @throws ASN1Exception
	 *             on error
	 */
	public void endOf(int num) throws ASN1Exception {
		encTree.endOf(num);
	}

	/**
	 * Write the encoded data collected so far to the output stream.
	 */
	public void finish() {
		encTree.finish();
	}

	/**
	 * Returns the output stream to which the encoded data is written.
	 * 
	 * @return the output stream
	 */
	public OutputStream getOutputStream() {
		return encTree.getOutputStream();
	}

	/**
	 * Put a single octet into the encoded buffer.
	 * 
	 * @param val
	 *            the octet
	 * @throws ASN1Exception
	 *             on error
	 */
	protected void putOctet(int val) throws ASN1Exception {
		encTree.putOctet(val);
	}

	/**
	 * Appends bytes to the end of the encoded buffer.
	 * 
	 * @param b
	 *            data to append
	 * @param start_pos
	 *            the starting position within the buffer
	 * @param length
	 *            the number of bytes to append
	 * @throws ASN1Exception
	 *             on error
	 */
	protected void putOctets(byte[] b, int start_pos, int length)
			throws ASN1Exception {
		encTree.putOctets(b, start_pos, length);
	}

	/**
	 * Set a new output stream to replace the current one.
	 * 
	 * @param os
	 *            the new output stream
	 * @return the value returned by the encoding tree
	 */
	public OutputStream setOutputStream(OutputStream os) {
		return encTree.setOutputStream(os);
	}

	/**
	 * Returns the name of the rule this encoder uses.
	 * 
	 * @return the rule name
	 */
	public String toString() {
		return RULE_NAME;
	}

	@Override
	public int encodeExplicit(int tagNumber, boolean definiteLength)
			throws ASN1Exception {
		return encodeGenericConstructed(tagNumber, !definiteLength);
	}

	@Override
	public int encodeSequence(boolean definiteLength) throws ASN1Exception {
		return encodeGenericConstructed(16, !definiteLength);
	}

	@Override
	public int encodeSequenceOf(boolean definiteLength) throws ASN1Exception {
		return encodeGenericConstructed(16, !definiteLength);
	}

	@Override
	public int encodeSet(boolean definiteLength) throws ASN1Exception {
		return encodeGenericConstructed(17, !definiteLength);
	}

	@Override
	public int encodeSetOf(boolean definiteLength) throws ASN1Exception {
		return encodeGenericConstructed(17, !definiteLength);
	}
}
