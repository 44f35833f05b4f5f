/*
 * Adds component-wise linear blending of vectors to the keyed sample store, using the default
 * expanding range behaviour.
 */
package pl.jalbetor.lib.util.math.interpolator;

public class VectorLinearInterpolator 
	extends DoubleInterpolator<double[]> {
	@Override
	public double[] interpolate(double[] from, double[] to, double t) {
		int size = from.length;
		double tInv = 1d - t;
		double[] ret = new double[size];
		for (int a = 0; a < size; a++) {
			ret[a] = from[a] * tInv + to[a] * t;	
		}
		return ret;
	}
}
