package pl.jalbetor.lib.device.sensor;

/**
 * Interface for filtering of the sensor events.
 *
 */
public interface SensorFilter
{
	/**
	 * @param timestamp Measurement time of given sensor values.
	 * @param values Array of values measured by the sensor. Actual size depends on
	 * 			sensor type.
	 * @return Filtered values to be send to the listener.
	 */
	public double[] filter(long timestamp, double[] values);
}
