/*
 * Creates direct NIO buffers, either empty with room for a given element count or filled from a
 * primitive array and rewound to position 0 for reading. Float, int and short buffers are views
 * over byte buffers set to the platform's native byte order.
 */
package pl.jalbetor.lib.lang;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

public final class BufferUtils {
	private BufferUtils() {
		
	}
	
	/**
	 * Creates ByteBuffer filled with table's data
	 * @param table - source table
	 */
	public static ByteBuffer allocateBuffer(byte[] table) {
		final ByteBuffer b = ByteBuffer.allocateDirect(table.length);
		b.put(table);
		((Buffer) b).position(0);
		return b;
	}
	
	public static FloatBuffer allocateFloatBuffer(int size) {
		// size * 32 / 8 reserves four bytes per float, so 10 floats take 40 bytes.
		final ByteBuffer bb = ByteBuffer.allocateDirect(size * 32 / 8);
		bb.order(ByteOrder.nativeOrder());
		return bb.asFloatBuffer();
	}
	
	public static IntBuffer allocateIntBuffer(int size) {
		final ByteBuffer bb = ByteBuffer.allocateDirect(size * 32 / 8);
		bb.order(ByteOrder.nativeOrder());
		return bb.asIntBuffer();
	}
	
	public static ShortBuffer allocateShortBuffer(int size) {
		// Two bytes per short, so 10 shorts take 20 bytes.
		final ByteBuffer bb = ByteBuffer.allocateDirect(size * 16 / 8);
		bb.order(ByteOrder.nativeOrder());
		return bb.asShortBuffer();
	}

	public static IntBuffer allocateBuffer(int[] table) {
		final IntBuffer b = allocateIntBuffer(table.length);
		// put leaves the position at the end, so it is reset before returning.
		b.put(table);
		((Buffer) b).position(0);
		return b;
	}

	public static ShortBuffer allocateBuffer(short[] table) {
		final ShortBuffer b = allocateShortBuffer(table.length);
		b.put(table);
		((Buffer) b).position(0);
		return b;
	}

	public static FloatBuffer allocateBuffer(float[] table) {
		final FloatBuffer b = allocateFloatBuffer(table.length);
		b.put(table);
		((Buffer) b).position(0);
		return b;
	}
}
