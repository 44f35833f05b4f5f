/*
 * Blends two vectors of one cluster component by component, weighting the lower key's vector by 1
 * - t and the upper by t.
 */
package pl.jalbetor.lib.util.math.interpolator;

public class ClusteredVectorLinearInterpolator<T> 
extends ClusteredDoubleInterpolator<T, double[]> {
    public ClusteredVectorLinearInterpolator() { super(); }
	public ClusteredVectorLinearInterpolator(boolean expand) { super(expand); }
	@Override
	public double[] interpolateO(double[] vfrom, double[] vto, double t) {
		int size = vfrom.length;
		double tInv = 1d-t;
		double[] ret = new double[size];
		for (int a = 0; a < size; a++) {
			// Example: from 2, to 6, t 0.25 gives 2*0.75 + 6*0.25 = 3.
			ret[a] = vfrom[a] * tInv + vto[a] * t;	
		}
		return ret;
	}
}
