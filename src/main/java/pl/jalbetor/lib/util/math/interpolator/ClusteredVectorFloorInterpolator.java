/*
 * Within one cluster, returns a copy of the lower key's vector, so values step at each key instead
 * of blending.
 */
package pl.jalbetor.lib.util.math.interpolator;

import java.util.Arrays;

public class ClusteredVectorFloorInterpolator<T> 
		extends ClusteredDoubleInterpolator<T, double[]> {

	public ClusteredVectorFloorInterpolator() {
		super();
	}

	public ClusteredVectorFloorInterpolator(boolean expand) {
		super(expand);
	}

	@Override
	public double[] interpolateO(double[] vfrom, double[] vto, double t) {
		return Arrays.copyOf(vfrom, vfrom.length);
	}

}
