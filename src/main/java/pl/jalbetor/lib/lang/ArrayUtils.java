/*
 * Static helpers for primitive arrays: linear membership tests, float and double array conversion,
 * and a matrix transpose; the conversion and transpose helpers return null for null input.
 */
package pl.jalbetor.lib.lang;

import java.lang.reflect.Array;

public class ArrayUtils {

	public static boolean contains(int[] table, int number) {
		boolean result = false;
		for (int i = 0; i < table.length; i++) {
			if (table[i] == number) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public static boolean containsAll(int[] table,
			int[] sourceTable) {
		// True only if every value of sourceTable occurs in table, so an empty sourceTable gives
		// true; each lookup is a linear scan.
		boolean result = false;
		for (int i = 0; i < sourceTable.length; i++) {
			if(!contains(table, sourceTable[i]))
				return result;
		}
		result = true;
		return result;
	}
	
	public static double[] toDouble(float[] floats) {
		if(floats == null)
			return null;
		final double[] result = new double[floats.length];
		for (int i = 0; i < floats.length; i++)
			result[i] = floats[i];
		return result;
	}
	
	public static float[] toFloat(double[] doubles) {
		if(doubles == null)
			return null;
		final float[] result = new float[doubles.length];
		for (int i = 0; i < doubles.length; i++)
			result[i] = (float) doubles[i];
		return result;
	}
	
	/**
	 * Transposes matrix indices
	 */
	public static double[][] transpose(double[][] source) {
		if(source == null)
			return null;
		final int in = source.length;
		if(in == 0)
			return (double[][]) Array.newInstance(double.class, 0, 0);
		// Rows are taken to be as long as the first; a 2x3 source gives a 3x2 result, and an empty
		// first row gives a 0x0 array.
		final int imz = source[0].length;
		if(imz == 0)
			return (double[][]) Array.newInstance(double.class, 0, 0);
		final double[][] result = new double[imz][in]; //change indices on purpose :)
		for (int i = 0; i < in; i++)
			for (int k = 0; k < imz; k++)
				result[k][i] = source[i][k];
		return result;
	}
}
