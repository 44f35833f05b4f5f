/*
 * Declares a 2D point mapping: array overloads that map coordinates in place or into a
 * destination, per-axis queries for single points, and inversion.
 */
package pl.jalbetor.lib.graphics;

public interface Transform2D {
	public void mapPoints(double[] src, double[] dst);
	public void mapPoints(double[] src, double[] dst, int count);
	public void mapPoints(float[] src, float[] dst);
	public void mapPoints(int[] src, int[] dst);
	public void mapPoints(double[] pts);
	public void mapPoints(float[] pts);
	public void mapPoints(int[] pts);
	public Transform2D invert();
	public double mapPointX(double x, double y);
	public double mapPointY(double x, double y);
}
