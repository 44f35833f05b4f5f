package pl.jalbetor.lib.device.sensor;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

/**
 * <p>Event converter of all sensors that passes data declared as {@link SensorValues}.
 * <p>Timestamps are handled properly as they are transformed to 0-based time (when recording starts)</p>
 */
public class SensorsEventConverter implements EventRecordingConverter<SensorValues>
{
	private final SensorType mSensorType;
	private final PlayerRecorder mPlayerRecorder;

	public SensorsEventConverter(SensorType sensorType, PlayerRecorder playerRecorder)
	{
		this.mSensorType = sensorType;
		this.mPlayerRecorder = playerRecorder;
	}

	@Override
	public SensorValues deserialize(String[] data)
	{
		return deserialize(mSensorType, mPlayerRecorder, data);
	}

	@Override
	public String[] serialize(SensorValues event)
	{
		if (event == null)
			return null;

		// Layout is [timestamp, accuracy, measure...]. A three-axis sample becomes five strings.
		String[] data = new String[event.getMeasure().length + 2];
		// 0th place on array is for timestamp, 1st - sensor accuracy, and next - sensor raw measure
		// Transform time to 0-based
		String timestamp = String.valueOf(mPlayerRecorder == null || event.getTimestamp() == Long.MIN_VALUE? event.getTimestamp() : event.getTimestamp() - mPlayerRecorder.getRecorder().getStartNanoTime());
		data[0] = timestamp;

		data[1] = String.valueOf(event.getAccuracy());

		// Next fields are sensor raw measurement data
		for (int i = 0; i < event.getMeasure().length; i++) {
			data[i + 2] = String.valueOf(event.getMeasure()[i]);
		}
		return data;
	}
	
	public static SensorValues deserialize(SensorType sensorType, PlayerRecorder playerRecorder, String[] dataString) {
		// Null or empty input returns null, which listeners receive as the end-of-playback event.
		if (dataString == null 
			|| dataString.length == 0) return null;
		
		if(dataString.length < 2) {
			throw new InvalidParameterException("Array of length not less than 2 is expected, got: " +
					Arrays.toString(dataString));
		}
		
		// An empty timestamp field means unknown. Malformed numbers throw NumberFormatException.
		long timestamp = !StringUtils.isEmpty(dataString[0])? Long.parseLong(dataString[0])
			: Long.MIN_VALUE;
			
		if (timestamp != Long.MIN_VALUE && playerRecorder != null) {
			// Rebases onto player start: "500" with start 9000 gives 9500.
			timestamp += playerRecorder.getPlayer().getStartNanoTime();
		}
		
		int accuracy = Integer.parseInt(dataString[1]);

		double[] values = new double[dataString.length - 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = Double.parseDouble(dataString[i + 2]);
		}
		return new SensorValues(sensorType, values, accuracy, timestamp);
	}

}
