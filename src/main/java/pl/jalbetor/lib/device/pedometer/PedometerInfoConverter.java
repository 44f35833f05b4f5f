/*
 * Converts PedometerInfo objects to and from string arrays for recording. Timestamps are stored
 * relative to the recorder's start nano time and restored relative to the player's. The offset is
 * applied to every timestamp, with no Long.MIN_VALUE check.
 */
package pl.jalbetor.lib.device.pedometer;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;

public class PedometerInfoConverter implements EventRecordingConverter<PedometerInfo> {

	public static final String TAG = "PEDOMETER";

	private final PlayerRecorder mPlayerRecorder;

	public PedometerInfoConverter(PlayerRecorder playerRecorder) {
		mPlayerRecorder = playerRecorder;
	}

	@Override
	public PedometerInfo deserialize(String[] data) {
		if (data == null || data.length == 0) return null;

		final long timestamp =  Long.parseLong(data[0])
				+ (mPlayerRecorder == null
						? 0
						: mPlayerRecorder.getPlayer().getStartNanoTime());

		// Fewer than seven fields gives a no-step reading with zeros. Exactly seven counts as a
		// detected step, and an eighth field is parsed as the detection flag.
		if (data.length < 7) {
			return new PedometerInfo(timestamp, false, 0, 0, 0, 0, 0, 0);
		}
		return new PedometerInfo(
				timestamp,
				data.length < 8 || Boolean.parseBoolean(data[7]),
				Integer.parseInt(data[1]),
				Long.parseLong(data[2]),
				Double.parseDouble(data[3]),
				Double.parseDouble(data[4]),
				Double.parseDouble(data[5]),
				Double.parseDouble(data[6])
		);
	}

	@Override
	public String[] serialize(PedometerInfo event) {
		if (event == null) return null;
		// The detection flag goes last, at index 7, so the other fields keep the indexes that
		// deserialize reads.
		return new String[]{
				String.valueOf(
						event.getTimestamp()
								- (mPlayerRecorder == null
										? 0
										: mPlayerRecorder.getRecorder().getStartNanoTime())
				),
				String.valueOf(event.getStepStatus()),
				String.valueOf(event.getStepCount()),
				String.valueOf(event.getStepLength()),
				String.valueOf(event.getTotalStepLength()),
				String.valueOf(event.getStepSpeed()),
				String.valueOf(event.getCalories()),
				String.valueOf(event.isStepDetected())
		};
	}

}
