/*
 * Immutable location fix that pairs a device timestamp with position, accuracy, altitude, speed,
 * bearing and a separate time value. A timestamp of Long.MIN_VALUE means unknown, which
 * isKnownTimestamp reports.
 */
package pl.jalbetor.lib.device.location;

import pl.jalbetor.lib.device.Timestamped;

public class Location implements Timestamped {

	private final long mTimestamp;
	private final String mProvider;
	private final double mLatitude;
	private final double mLongitude;
	private final double mAccuracy;
	private final double mAltitude;
	private final double mSpeed;
	private final double mBearing;
	/**
	 * A second time value, separate from mTimestamp; the converter writes it as an empty string
	 * when it equals Long.MIN_VALUE.
	 */
	private final long mTime;

	/**
	 * Accuracy comes before altitude in these parameters, while the converter's array puts
	 * altitude first.
	 */
	public Location(long timestamp, String provider,
					double latitude, double longitude, double accuracy,
					double altitude, double speed, double bearing, long time)
	{
		this.mTimestamp = timestamp;
		this.mProvider = provider;
		this.mLatitude = latitude;
		this.mLongitude = longitude;
		this.mAccuracy = accuracy;
		this.mAltitude = altitude;
		this.mSpeed = speed;
		this.mBearing = bearing;
		this.mTime = time;
	}

	public double getAccuracy() { return mAccuracy; }
	public double getAltitude() { return mAltitude; }
	public double getBearing() { return mBearing; }
	public double getLatitude() { return mLatitude; }
	public double getLongitude() { return mLongitude; }
	public String getProvider() { return mProvider; }
	public double getSpeed() { return mSpeed; }
	public long getTime() { return mTime; }
	@Override
	public long getTimestamp() { return mTimestamp; }
	@Override
	public boolean isKnownTimestamp() { return mTimestamp != Long.MIN_VALUE; }


	@Override
	public String toString() {
		return Location.class.getSimpleName()
				+ "["
				+ "timestamp=" + mTimestamp
				+ ", provider=" + mProvider
				+ ", lat=" + mLatitude
				+ ", lon=" + mLongitude
				+ ", acc=" + mAccuracy
				+ ", alt=" + mAltitude
				+ ", speed=" + mSpeed
				+ ", bearing=" + mBearing
				+ ", time=" + mTime
				+ "]";
	}
}
