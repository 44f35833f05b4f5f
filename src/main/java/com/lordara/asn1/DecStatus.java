package com.lordara.asn1;

/** A constructed value being decoded: its tag, its content length (-1 = indefinite) and where it began. */
public class DecStatus {
	private int tag;
	private int length;
	private int start;

	public DecStatus(int tag, int length, int start) {
		this.tag = tag;
		this.length = length;
		this.start = start;
	}

	public boolean isIndefinite() {
		return length < 0;
	}

	/** True once readOctets has reached the end of the content. */
	public boolean isEnd(int readOctets) {
		return readOctets >= start + length;
	}

	public int getTag() {
		return tag;
	}
}
