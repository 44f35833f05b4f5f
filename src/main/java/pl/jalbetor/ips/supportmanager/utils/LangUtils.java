/*
 * Unboxes a Double array into a double array of equal length; any null element throws
 * NullPointerException.
 */
package pl.jalbetor.ips.supportmanager.utils;

public class LangUtils {

	public static double[] toPrimitive(final Double[] array) {

		final double[] resultArray = new double[array.length];

		for (int i = 0; i < array.length; i++) {
			resultArray[i] = array[i].doubleValue();
		}

		return resultArray;
	}
}
