package pl.jalbetor.lib.device.sensor;

import pl.jalbetor.lib.device.TimestampProvider;
import pl.jalbetor.lib.util.log.Log;

/**
 * Class for correcting sensors timestamps distributed by Android framework.
 * Keeps the shift between timestamps in local time scale and timestamps in Android time scale.
 * Handles subsequent timestamps for changing the shift if they are too different to be considered
 * as valid for one single BaseActivity life cycle.
 */
public class SensorTimestampCorrector
{

	/**
	 * Timestamps difference for two subsequent events when taking offset into account
	 * (difference between them should be close to zero, it should not be bigger than this parameter).
	 */
	private static final long MAX_DIFF = 2000000000;
	private final TimestampProvider mTimestampProvider;

	/**
	 * Offset between timestamps in local time scale and timestamps in Android time scale.
	 */
	private volatile long mTimestampOffset;

	public SensorTimestampCorrector(TimestampProvider timestampProvider)
	{
		this.mTimestampProvider = timestampProvider;
	}

	public long correct(long androidTimestamp)
	{
		long elapsedTimestamp = mTimestampProvider.getCurrentTimestamp();
		long correctedOffsetTimestamp = androidTimestamp - mTimestampOffset;

		// A jump of more than 2 s re-anchors the offset and returns the provider time itself. For
		// example, provider 5e9 and event 100e9 with offset 0 gives offset 95e9 and returns 5e9. A
		// later event at 100.5e9 gives 5.5e9.
		if (Math.abs(correctedOffsetTimestamp - elapsedTimestamp) > MAX_DIFF) {
			mTimestampOffset = androidTimestamp - elapsedTimestamp;
			Log.w("Timestamp offset set to " + mTimestampOffset + " for timestamp " + androidTimestamp);
		} else {
			elapsedTimestamp = correctedOffsetTimestamp;
		}
		return elapsedTimestamp;
	}

}
