/*
 * Each acceleration value goes through a moving-average filter and is classed as stationary only
 * when both the filtered average and its deviation are below their limits; otherwise it is classed
 * as moving. The held state switches only after the opposite class has lasted longer than
 * stateChangeTime seconds. That time is summed from each sample's nanosecond time span. filter
 * returns true only on the sample that commits a switch.
 */
package pl.jalbetor.lib.device.sensor;

/**
 * Implementation of logic for filtering linear acceleration data in two levels.
 * 
 * @see #filter(double, long)
 *
 */
public class MotionFilter  {
	
	public enum MotionState {
		STATE_UNDEFINED, STATE_STATIONARY, STATE_MOVING
	}
	
	/**
	 * Prosty filtr średniej przesuwnej
	 */
	private final pl.jalbetor.lib.dsp.filters.AverageFilter averageFilter;
	
	private final double mAccMaxAverage;
	private final double mAccMaxDeviation;
	
	private MotionState mCurrentState;
	
	private double stateChangeSeconds;
	private final double mStateChangeTime;

	
	public MotionFilter(double filterWeight, double prevValueWeight, 
			double accMaxAverage,
			double accMaxDeviation,
			double stateChangeTime) {
		
		this.stateChangeSeconds = 0;
		this.mCurrentState = MotionState.STATE_UNDEFINED;
		
		this.mAccMaxAverage = accMaxAverage;
		this.mAccMaxDeviation = accMaxDeviation;
		
		this.mStateChangeTime = stateChangeTime;
		
		averageFilter = new pl.jalbetor.lib.dsp.filters.AverageFilter(filterWeight, prevValueWeight);

	}
	
	public boolean filter(final double acceleration, long timeLength){
		
		averageFilter.add(acceleration);
		
		final MotionState targetState;
		if(averageFilter.getFiltered() < mAccMaxAverage
				&& averageFilter.getDeviation() < mAccMaxDeviation) {
			targetState = MotionState.STATE_STATIONARY;
		} else {
			targetState = MotionState.STATE_MOVING;
		}
		
		// On state change
		if(targetState != mCurrentState) {
			
			// If state was changed recently
			stateChangeSeconds += timeLength / 1e9f;
			
			// For example, with 20000000 ns per sample and stateChangeTime 0.5, the switch comes
			// after about 26 differing samples in a row, once the sum passes 0.5 s.
			if(stateChangeSeconds > mStateChangeTime && mCurrentState != targetState) {
				mCurrentState = targetState;
				return true;
			}
			
		} else {
			// Any sample that matches the held state restarts the wait, so a switch needs an
			// unbroken run.
			stateChangeSeconds = 0;
		}
		
		return false;
	}
	
	public MotionState getCurrentState() {
		return mCurrentState;
	}
	
	public boolean isStationary() {
		return getCurrentState() == MotionState.STATE_STATIONARY;
	}

	
	/**
	 * Resets state to 'undefined', used when listener stops receiving events.
	 */
	public void resetState() {
		mCurrentState = MotionState.STATE_UNDEFINED;
	}
}
