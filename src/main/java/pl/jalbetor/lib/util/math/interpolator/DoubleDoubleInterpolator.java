/*
 * Blends two stored numbers linearly; at t 0.5 the values 2 and 4 give 3.
 */
package pl.jalbetor.lib.util.math.interpolator;

public class DoubleDoubleInterpolator 
extends DoubleInterpolator<Double> {

	public DoubleDoubleInterpolator() { 
		super(); 
	}
	
	public DoubleDoubleInterpolator(boolean expand) { 
		super(expand); 
	}

	@Override
	public Double interpolate(Double from, Double to, double t) {
		return from * (1.0d - t) + to * (t);
	}
}
