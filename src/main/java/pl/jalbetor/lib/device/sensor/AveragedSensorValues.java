package pl.jalbetor.lib.device.sensor;

/**
 * Wartości sensora z uwzględnionym czasem trwania pomiaru.
 * 
 */
public class AveragedSensorValues extends SensorValues {

	/**
	 * Time since the previous sample, in timestamp units. AverageFilter passes the difference of
	 * consecutive timestamps.
	 */
	private final long mTimeLength;

	/**
	 * Konstruktor. Dane sensora.
	 * 
	 * @param sensorType typ sensora.
	 * @param measure pomiar
	 * @param accuracy dokładność
	 * @param timestamp znacznik czasu
	 * @param timeLength czas trwania pomiaru
	 */
	public AveragedSensorValues(final SensorType sensorType,
			final double[] measure, final int accuracy, final long timestamp,
			final long timeLength) {
		super(sensorType, measure, accuracy, timestamp);
		mTimeLength = timeLength;
	}

	/**
	 * Czas trwania pomiaru.
	 * 
	 * @return czas trwania pomiaru.
	 */
	public long getTimeLength() {
		return mTimeLength;
	}
}
