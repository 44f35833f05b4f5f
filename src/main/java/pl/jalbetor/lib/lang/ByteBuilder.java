/*
 * Collects copies of byte ranges as separate chunks and joins them, in append order, into one new
 * array in get. Null or empty input is ignored, and mLength tracks the total so get can allocate
 * exactly once.
 */
package pl.jalbetor.lib.lang;

public class ByteBuilder {

	private static final int RESIZE = 128;
	private byte[][] mBytesArray = new byte[RESIZE][];
	private int mBytesNr;
	private int mLength;
	
	public ByteBuilder() {
		
	}
	
	public ByteBuilder append(byte[] table) {
		if (table != null && table.length > 0)
			append(table, 0, table.length);
		return this;
	}
	
	public byte[] get() {
		byte[] result = new byte[mLength];
		int pos = 0;
		for (int i = 0; i < mBytesNr; i++) {
			System.arraycopy(mBytesArray[i], 0, result, pos, mBytesArray[i].length);
			pos += mBytesArray[i].length;
		}
		return result;
	}
	
	public ByteBuilder append(byte[] table, int length) {
		return append(table, 0, length);
	}

	public ByteBuilder append(byte[] table, int offset, int length) {
		if (table != null && length > 0) {
			if (mBytesNr >= mBytesArray.length) {
				// The chunk table grows by RESIZE slots whenever it is full.
				byte[][] temp = new byte[mBytesNr + RESIZE][];
				System.arraycopy(mBytesArray, 0, temp, 0, mBytesNr);
				mBytesArray = temp;
			}
			final byte[] buffer = new byte[length];
			// Copying now means later changes to the caller's array don't alter the result.
			System.arraycopy(table, offset, buffer, 0, length);
			mBytesArray[mBytesNr++] = buffer;
			mLength += length;
		}
		return this;
	}
	
	public int length() {
		return mLength;
	}
	
}
