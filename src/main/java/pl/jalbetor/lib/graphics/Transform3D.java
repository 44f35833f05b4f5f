/*
 * Declares a 3D point mapping: array overloads that map coordinates in place or into a
 * destination, per-axis queries taking x, y and z, and inversion.
 */
package pl.jalbetor.lib.graphics;

public interface Transform3D {
	public void mapPoints(double[] src, double[] dst);
	public void mapPoints(double[] src, double[] dst, int count);
	public void mapPoints(float[] src, float[] dst);
	public void mapPoints(int[] src, int[] dst);
	public void mapPoints(double[] pts);
	public void mapPoints(float[] pts);
	public void mapPoints(int[] pts);
	public Transform3D invert();
	public double mapPointX(double x, double y, double z);
	public double mapPointY(double x, double y, double z);
	public double mapPointZ(double x, double y, double z);
}
