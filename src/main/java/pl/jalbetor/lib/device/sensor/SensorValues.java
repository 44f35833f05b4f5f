package pl.jalbetor.lib.device.sensor;

import java.util.Arrays;

import pl.jalbetor.lib.device.Timestamped;
import pl.jalbetor.lib.lang.ArrayUtils;

/**
 * Class representing values measured by a sensor at a given time. 
 * @see #getMeasure()
 */
public class SensorValues implements Timestamped
{
	private final SensorType mSensorType;
	private final double[] mMeasure;
	private final float[] mFloatMeasure;
	private final int mAccuracy;
	private final long mTimestamp;

	/**
	 * Constructor that initializes sensor values with double data.
	 * 
	 * @param sensorName Name of sensor type.
	 * @param measure Sensor measurement data.
	 * @param accuracy Estimated accuracy rate.
	 * @param timestamp Time of event.
	 */
	public SensorValues(SensorType sensorName, final double[] measure, int accuracy, long timestamp)
	{
		mSensorType = sensorName;
		// Copies the caller's array so later changes to it do not reach this instance.
		mMeasure = new double[measure.length];
		System.arraycopy(measure, 0, mMeasure, 0, measure.length);
		mFloatMeasure = ArrayUtils.toFloat(measure);
		mAccuracy = accuracy;
		mTimestamp = timestamp;
	}
	
	/**
	 * Constructor that initializes sensor values with float data.
	 * 
	 * @param sensorName Name of sensor type.
	 * @param measure Sensor measurement data.
	 * @param accuracy Estimated accuracy rate.
	 * @param timestamp Time of event.
	 */
	public SensorValues(SensorType sensorName, final float[] measure, int accuracy, long timestamp)
	{
		mSensorType = sensorName;
		mMeasure = ArrayUtils.toDouble(measure);
		mFloatMeasure = new float[measure.length];
		System.arraycopy(measure, 0, mFloatMeasure, 0, measure.length);
		mAccuracy = accuracy;
		mTimestamp = timestamp;
	}

	/**
	 * Estimated sensor accuracy.
	 * 
	 * @return the mAccuracy
	 */
	public int getAccuracy()
	{
		return mAccuracy;
	}

	/**
	 * Retrieves sensor raw measurement data in float format.
	 * For additional information on possible values
	 * see {@link android.hardware.SensorEvent#values}.
	 * 
	 * @return Raw measurement data in float format. 
	 */
	public float[] getFloatMeasure()
	{
		return mFloatMeasure;
	}

	/**
	 * Retrieves sensor raw measurement data in double format.
	 * For additional information on 
	 * possible values see {@link android.hardware.SensorEvent#values}.
	 *
	 * @return Raw measurement data in double format
	 */
	public double[] getMeasure()
	{
		// Returns the internal array. Changing it changes this instance, and the float view does
		// not follow.
		return mMeasure;
	}

	/**
	 * @return the mSensorType
	 */
	public SensorType getSensorType()
	{
		return mSensorType;
	}

	@Override
	public long getTimestamp()
	{
		return mTimestamp;
	}
	
	/**
	 * The event timestamp was set.
	 */
	@Override
	public boolean isKnownTimestamp()
	{
		// Long.MIN_VALUE marks an unknown timestamp throughout the sensor and recording code.
		return mTimestamp != Long.MIN_VALUE;
	}
	
	@Override
	public String toString() {
		return SensorValues.class.getSimpleName() + "[time="
				+ (isKnownTimestamp() ? mTimestamp : "unknown") + ", "
				+ mSensorType + Arrays.toString(mMeasure) + "]";
	}

}
