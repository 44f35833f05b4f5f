/*
 * Streams written bytes into an ASN.1 OCTET STRING through an ASN1Encoder; call prepareEncode,
 * then the write methods, then finalizeEncode. In segmented BER mode, prepareEncode opens an
 * indefinite constructed value under the given tag, each full 1024-byte buffer is encoded as an
 * inner OCTET STRING segment, and finalizeEncode encodes the remainder and closes the value with
 * endOf. Otherwise all bytes stay in memory and are emitted once.
 */
package com.lordara.asn1;

import java.io.IOException;
import java.io.OutputStream;

public class OctetStringOutputStream extends OutputStream {

	/**
	 * Depth from encodeSequence, passed to endOf.
	 */
	private int id;

	private ASN1Encoder enc;

	private boolean isBER;

	private int tag;

	private byte[] buffer;

	private int bufferPointer;

	/**
	 * Segments whenever enc is a BEREncoder.
	 */
	public OctetStringOutputStream(ASN1Encoder enc, int tag) {
		this.enc = enc;
		this.isBER = enc instanceof BEREncoder;
		this.tag = tag;

		buffer = new byte[1024];
		bufferPointer = 0;
	}

	private void update() throws IOException {
		try {
			if (isBER) {
				enc.encodeOctetString(buffer, 0, bufferPointer);
				bufferPointer = 0;
			} else {
				// Grows by 1024 bytes, so unsegmented output holds the whole content until
				// finalizeEncode.
				byte[] tmp = new byte[buffer.length + 1024];
				System.arraycopy(buffer, 0, tmp, 0, buffer.length);
				buffer = tmp;
			}
		} catch (Exception e) {
			throw new IOException(e.toString());
		}
	}

	public void finalizeEncode() throws ASN1Exception {
		if (isBER) {
			try {
				update();
			} catch (Exception e) {
				throw new ASN1Exception(e.toString());
			}
			enc.endOf(id);
		} else {
			// 4 is the universal OCTET STRING tag
			if (tag != 4)
				enc.nextIsImplicit(tag);
			enc.encodeOctetString(buffer, 0, bufferPointer);
		}
	}

	public void prepareEncode() throws ASN1Exception {
		if (isBER) {
			enc.nextIsImplicit(tag);
			id = enc.encodeSequence(true);
		}
	}

	public void write(int b) throws IOException {
		if (buffer.length <= bufferPointer)
			update();

		buffer[bufferPointer++] = (byte) (b & 0x00FF);
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++)
			write(b[i] & 0xFF);
	}

	// Only DER encoding does not use segmentation.
	public OctetStringOutputStream(ASN1Encoder enc, boolean withSegment, int tag) {
		this.enc = enc;
		this.isBER = enc instanceof BEREncoder;
		// Segmentation needs both a BEREncoder and withSegment.
		this.isBER = this.isBER && (withSegment == true);
		this.tag = tag;

		buffer = new byte[1024];
		bufferPointer = 0;
	}
}
