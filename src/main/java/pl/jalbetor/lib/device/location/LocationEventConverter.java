/*
 * Converts Location objects to and from string arrays for event recording. Serialize stores the
 * timestamp relative to the recorder's start nano time, and deserialize rebases it onto the
 * player's start nano time, so a replayed fix lands at the same offset into playback. Without a
 * PlayerRecorder the raw timestamp passes through. Long.MIN_VALUE is never shifted, so an unknown
 * timestamp stays unknown.
 */
package pl.jalbetor.lib.device.location;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

public class LocationEventConverter implements EventRecordingConverter<Location> {

	public static final String TAG = "LOCATION";

	private final PlayerRecorder mPlayerRecorder;

	public LocationEventConverter(PlayerRecorder playerRecorder) {
		mPlayerRecorder = playerRecorder;
	}

	@Override
	public Location deserialize(String[] data) {
		if (data == null || data.length == 0) return null;

		if (data.length < 4) {
			throw new InvalidParameterException("Array of length not less than 4 is expected, got: " + Arrays.toString(data));
		}
		final int length = data.length;
		final long timestamp = StringUtils.isEmpty(data[0])
				? Long.MIN_VALUE
				: Long.parseLong(data[0]);
		final String provider = data[1];
		final double latitude = Double.parseDouble(data[2]);
		final double longitude = Double.parseDouble(data[3]);
		// Fields from index 4 on are optional: a missing altitude, accuracy, speed or bearing
		// becomes 0, and a missing or blank time becomes Long.MIN_VALUE.
		final double altitude = (4 < length)
				? Double.parseDouble(data[4])
				: 0;
		final double accuracy = (5 < length)
				? Double.parseDouble(data[5])
				: 0;
		final double speed = (6 < length)
				? Double.parseDouble(data[6])
				: 0;
		final double bearing = (7 < length)
				? Double.parseDouble(data[7])
				: 0;
		final long time = (8 < length && !"".equals(data[8].trim()))
				? Long.parseLong(data[8])
				: Long.MIN_VALUE;

		// Example: a stored offset of 500 with a player start of 2000 gives timestamp 2500.
		return new Location(timestamp != Long.MIN_VALUE && mPlayerRecorder != null
				? mPlayerRecorder.getPlayer().getStartNanoTime() + timestamp
				: timestamp,
				provider, latitude, longitude,
				accuracy, altitude, speed, bearing,
				time
		);
	}

	@Override
	public String[] serialize(Location event) {
		if (event == null) return null;
		// The layout is timestamp, provider, lat, lon, altitude, accuracy, speed, bearing, time,
		// which matches the indexes deserialize reads.
		return new String[]{
				String.valueOf(
						mPlayerRecorder != null && event.getTimestamp() != Long.MIN_VALUE
								? event.getTimestamp() - mPlayerRecorder.getRecorder().getStartNanoTime()
								: event.getTimestamp()
				),
				event.getProvider(),
				String.valueOf(event.getLatitude()),
				String.valueOf(event.getLongitude()),
				String.valueOf(event.getAltitude()),
				String.valueOf(event.getAccuracy()),
				String.valueOf(event.getSpeed()),
				String.valueOf(event.getBearing()),
				event.getTime() != Long.MIN_VALUE ? String.valueOf(event.getTime()) : ""
		};
	}

}
