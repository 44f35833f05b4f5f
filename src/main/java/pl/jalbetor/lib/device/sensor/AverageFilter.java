package pl.jalbetor.lib.device.sensor;

import pl.jalbetor.lib.events.EventListener;

/**
 * Prosta implementacja filtru wyliczającego średnią.
 *
 */
public abstract class AverageFilter implements EventListener<SensorValues>, AveragedSensorListener {
	
	private static final double CURRENT_WEIGHT = 0.5;
	private static final double PREVIOUS_WEIGHT = 0.5;
	
	/**
	 * Poprzednio ustawiony znacznik czasu.
	 */
	private long mPreviousTimestamp = Long.MIN_VALUE;
	
	/**
	 * Faktyczna (niefiltrowana) poprzednia wartość.
	 */
	private final double[] mPreviousValues = new double[3];
	
	private final double[] mSensorZero = new double[]{0, 0, 0};
	private final double[] mSensorScale = new double[]{1, 1, 1};
	
	@Override
	public void onEvent(final SensorValues sensorValues) {
		
		final long timeStamp = sensorValues.getTimestamp();
		
		// The first sample after a reset has no predecessor, so it is only stored. Output starts
		// with the second sample.
		if(mPreviousTimestamp != Long.MIN_VALUE) {
			
			// Each axis is (0.5*current + 0.5*previous - zero) * scale. For example, current 2,
			// previous 4, zero 1, scale 2 gives 4. Measures need at least three elements.
			final double[] filteredValues = new double[]{
				 (CURRENT_WEIGHT * sensorValues.getMeasure()[0] + PREVIOUS_WEIGHT * mPreviousValues[0] - mSensorZero[0]) * mSensorScale[0],
				 (CURRENT_WEIGHT * sensorValues.getMeasure()[1] + PREVIOUS_WEIGHT * mPreviousValues[1] - mSensorZero[1]) * mSensorScale[1],
				 (CURRENT_WEIGHT * sensorValues.getMeasure()[2] + PREVIOUS_WEIGHT * mPreviousValues[2] - mSensorZero[2]) * mSensorScale[2]
			};
			
			final AveragedSensorValues values = new AveragedSensorValues(sensorValues.getSensorType()
				, filteredValues, sensorValues.getAccuracy(), timeStamp,
				timeStamp - mPreviousTimestamp);
			
			onMeasure(values);
		}

		// In each case, saving measure to perform another filtering/creating averaged value
		System.arraycopy(sensorValues.getMeasure(), 0, mPreviousValues, 0, mPreviousValues.length);
		
		// Generate valid time delta values (depending or filtering or not)
		mPreviousTimestamp = timeStamp;
	}
	
	
	/**
	 * Przywraca stan początkowy (brak poprzedniego pomiaru).
	 */
	public void resetState() {
		// Only the timestamp is cleared. The stored values are overwritten by the next sample
		// before they are used.
		mPreviousTimestamp = Long.MIN_VALUE;
	}
	
	/**
	 * Ustawia skalę sensora.
	 * 
	 * @param scale nowa skala
	 */
	public void setScale(final double[] scale) {
		// Exactly three elements are copied, so a shorter array throws IndexOutOfBoundsException.
		System.arraycopy(scale, 0, mSensorScale, 0, mSensorScale.length);
	}
	
	/**
	 * Ustawia współrzędne zerowe sensora.
	 * 
	 * @param zero nowe współrzędne
	 */
	public void setZero(final double[] zero) {
		System.arraycopy(zero, 0, mSensorZero, 0, mSensorZero.length);
	}
	
	
}
