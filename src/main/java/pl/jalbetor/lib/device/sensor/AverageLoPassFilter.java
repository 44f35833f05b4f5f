/*
 * Receives each three-axis sample that AverageFilter averages and passes on, and smooths every
 * axis with its own first-order filter. It then feeds each MotionFilter the MathUtils.dLength
 * value of the three smoothed axes, together with the sample's time span. Resetting clears the
 * previous-sample state of the parent and returns every motion filter to undefined.
 */
package pl.jalbetor.lib.device.sensor;

import pl.jalbetor.lib.dsp.filters.Filter;
import pl.jalbetor.lib.dsp.filters.FirstOrderFilter;
import pl.jalbetor.lib.lang.MathUtils;

/**
 * Klasa AverageLoPassFilter.
 * 
 */
public class AverageLoPassFilter extends AverageFilter {

	private final MotionFilter[] mFilters;
	
	private static final double ACC_FILTER_COEFFICIENT = 0.8;

	/**
	 * Filtrowanie dolnoprzepustowe
	 */
	private final Filter[] loPassFilter = new Filter[]{
			new FirstOrderFilter(ACC_FILTER_COEFFICIENT),
			new FirstOrderFilter(ACC_FILTER_COEFFICIENT),
			new FirstOrderFilter(ACC_FILTER_COEFFICIENT)
	};
	/**
	 * Konstruktor.
	 * @param filters filtry na akcelerometr
	 */
	public AverageLoPassFilter(final MotionFilter[] filters) {
		
		mFilters = filters;
		
	}
	
	@Override
	public void onMeasure(final AveragedSensorValues values) {
		// AverageFilter always builds three-element measures, so indexes 0 to 2 always exist.
		for(int i=0; i<3; i++) {
			loPassFilter[i].add(values.getMeasure()[i]);
		}
		
		final double accAbs = MathUtils.dLength(
				loPassFilter[0].getFiltered(),
				loPassFilter[1].getFiltered(),
				loPassFilter[2].getFiltered());
		
		boolean stationary = false;
		for (MotionFilter filter : mFilters) {
			// Each filter is called before || is evaluated, so every filter sees
			// this sample.
			stationary = (filter.filter(accAbs, values.getTimeLength()) || stationary);
		}
	}

	/**
	 * 
	 * @see pl.jalbetor.lib.device.sensor.AverageFilter#resetState()
	 */
	@Override
	public void resetState() {
		super.resetState();
		
		// Only the motion filters and the parent's timestamp are reset; the three low-pass filters
		// keep their accumulated values.
		for (MotionFilter motionFilter : mFilters) {
			motionFilter.resetState();
		}
	}
	
}
