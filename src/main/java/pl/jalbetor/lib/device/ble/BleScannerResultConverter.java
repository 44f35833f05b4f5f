/*
 * Turns BLE scan results into five strings (timestamp, address, name, type, level) and back. With
 * a PlayerRecorder, written timestamps are made relative to the recorder's start time, and read
 * ones are shifted by the player's start time. Long.MIN_VALUE, the unknown marker, is never
 * shifted and round-trips as its decimal string.
 */
package pl.jalbetor.lib.device.ble;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

public class BleScannerResultConverter implements EventRecordingConverter<BleScanResult> {

    public static final String TAG = "BLE";

    private final PlayerRecorder mPlayerRecorder;

    public BleScannerResultConverter(final PlayerRecorder playerRecorder) {
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public BleScanResult deserialize(final String[] serialized) {
        // Null or empty input yields null, one to four fields throw, and fields past the fifth are
        // ignored.
        if (serialized == null || serialized.length == 0) {
            return null;
        } else if (serialized.length < 5) {
            throw new InvalidParameterException("Array of length not less than 5 is expected, got: " +
                    Arrays.toString(serialized));
        }

        // An empty first field means unknown time; otherwise a stored 500 with a player start of
        // 1000, for example, becomes 1500.
        long timestamp = StringUtils.isEmpty(serialized[0]) ? Long.MIN_VALUE : Long.parseLong(serialized[0]);
        if (timestamp != Long.MIN_VALUE && mPlayerRecorder != null) {
            timestamp += mPlayerRecorder.getPlayer().getStartNanoTime();
        }

        return new BleScanResult(serialized[1], serialized[2],
                Integer.parseInt(serialized[3]), timestamp, Integer.parseInt(serialized[4]));
    }

    @Override
    public String[] serialize(final BleScanResult event) {
        if (event == null) {
            return null;
        }

        long timestamp = event.getTimestamp();
        if (mPlayerRecorder != null && timestamp != Long.MIN_VALUE) {
            timestamp -= mPlayerRecorder.getRecorder().getStartNanoTime();
        }

        return new String[] { String.valueOf(timestamp),
                /* bssid  */event.getAddress(), event.getName(),
                /* devType */String.valueOf(event.getDeviceType()),
                /* level */String.valueOf(event.getLevel()) };
    }

}
