/*
 * Computes the axis-aligned bounding box of flat x,y point arrays and returns it as {minX, minY,
 * maxX, maxY}.
 */
package pl.jalbetor.lib.graphics;

import java.security.InvalidParameterException;

public final class GraphicsUtils {

	private GraphicsUtils() {
	}

	public static float[] getRectangle(float[] polyline) {
		// A length of 0 or 1 throws here. An odd length passes this check but throws
		// ArrayIndexOutOfBoundsException when reading the last y.
		if (polyline.length < 2) {
			throw new InvalidParameterException("Polyline expected length >= 2, actual " + polyline.length);
		}
		// Starts from opposite extremes so the first point sets all four bounds. −MAX_VALUE is
		// used because Float.MIN_VALUE is positive. NaN coordinates fail every comparison and
		// leave the bounds unchanged.
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < polyline.length; i += 2) {
			float x = polyline[i];
			float y = polyline[i + 1];
			if (x < minX) {
				minX = x;
			}
			if (x > maxX) {
				maxX = x;
			}
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
		}
		return new float[] { minX, minY, maxX, maxY };
	}

	/**
	 * Double version with the same layout and checks.
	 */
	public static double[] getRectangle(double[] polyline) {
		if (polyline.length < 2) {
			throw new InvalidParameterException("Polyline expected length >= 2, actual " + polyline.length);
		}
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < polyline.length; i += 2) {
			double x = polyline[i];
			double y = polyline[i + 1];
			if (x < minX) {
				minX = x;
			}
			if (x > maxX) {
				maxX = x;
			}
			if (y < minY) {
				minY = y;
			}
			if (y > maxY) {
				maxY = y;
			}
		}
		return new double[] { minX, minY, maxX, maxY };
	}
}
