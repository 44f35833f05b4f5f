/*
 * Converts NmeaScannerResult objects to and from string arrays for recording. Timestamps are
 * shifted between recorder-relative and player-relative time as in the location converter, and
 * Long.MIN_VALUE is left unshifted. An OK result is written as four fields (timestamp, status, GPS
 * timestamp, message), and any other status as two.
 */
package pl.jalbetor.lib.device.nmea;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

public class NmeaScannerResultConverter implements EventRecordingConverter<NmeaScannerResult> {

	public static final String TAG = "NMEA";

	private final PlayerRecorder mPlayerRecorder;

	public NmeaScannerResultConverter(PlayerRecorder playerRecorder) {
		mPlayerRecorder = playerRecorder;
	}

	@Override
	public NmeaScannerResult deserialize(String[] data) {
		if (data == null || data.length == 0) return null;

		// A single field is rejected because the status at index 1 is required.
		if (data.length < 2) {
			throw new InvalidParameterException("Array of length not less than 2 is expected, got: " + Arrays.toString(data));
		}
		final long timestamp = StringUtils.isEmpty(data[0])
				? Long.MIN_VALUE
				: Long.parseLong(data[0]);
		final String status = data[1];

		final long adjustedTimestamp = timestamp != Long.MIN_VALUE && mPlayerRecorder != null
				? mPlayerRecorder.getPlayer().getStartNanoTime() + timestamp
				: timestamp;

		// An OK status with fewer than four fields falls through to the status-only constructor,
		// which gives GPS timestamp -1 and a null message. A status name that is not an enum
		// constant makes valueOf throw IllegalArgumentException.
		if (data.length >= 4 && NmeaScannerResult.NmeaStatus.OK.name().equals(status)) {
			return new NmeaScannerResult(
					adjustedTimestamp,
					Long.parseLong(data[2]),
					data[3]
			);
		}

		return new NmeaScannerResult(
				adjustedTimestamp, NmeaScannerResult.NmeaStatus.valueOf(status)
		);
	}

	@Override
	public String[] serialize(NmeaScannerResult event) {
		if (event == null) return null;
		final NmeaScannerResult.NmeaStatus status = event.getStatus();
		final String timestamp = String.valueOf(
				mPlayerRecorder != null && event.getTimestamp() != Long.MIN_VALUE
						?  event.getTimestamp() - mPlayerRecorder.getRecorder().getStartNanoTime()
						:  event.getTimestamp()
		);
		if (status == NmeaScannerResult.NmeaStatus.OK) {
			return new String[]{
					timestamp,
					status.name(),
					String.valueOf(event.getGpsTimestamp()),
					event.getMessage()
			};
		} else {
			return new String[]{
					timestamp,
					event.getStatus().name()
			};
		}
	}

}
