/*
 * Converts BarCode events to and from the string fields of a BAR_CODE recording line: timestamp,
 * format, content. With a PlayerRecorder, timestamps are written relative to the recorder's start
 * time and read back by adding the player's start time, so a replayed code lands on the player's
 * clock; without one they pass through unchanged.
 */
package pl.jalbetor.lib.device.bar_code;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.device.Timestamped;
import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

public class BarCodeConverter implements EventRecordingConverter<BarCode> {
    // BAR_CODE,timestamp,format,content
    public static final String TAG = "BAR_CODE";

    private final PlayerRecorder mPlayerRecorder;

    public BarCodeConverter(PlayerRecorder playerRecorder) {
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public BarCode deserialize(String[] data) {
        // Null or empty input yields null instead of an error, while one or two fields throw.
        if (data == null || data.length == 0) {
            return null;
        }

        if (data.length < 3) {
            throw new InvalidParameterException("Array of length not less than 3 is expected, got: " + Arrays.toString(data));
        }

        // An empty first field means unknown, and the unknown marker is never shifted so it stays
        // recognisable; e.g. "500" with player start 10000 gives 10500.
        long timestamp = StringUtils.isEmpty(data[0]) ? Timestamped.UNKNOWN_TIMESTAMP : Long.parseLong(data[0]);
        if (timestamp != Timestamped.UNKNOWN_TIMESTAMP && mPlayerRecorder != null) {
            timestamp += mPlayerRecorder.getPlayer().getStartNanoTime();
        }

        return new BarCode(timestamp, data[1], data[2]);
    }

    @Override
    public String[] serialize(BarCode data) {
        if (data == null) {
            return null;
        }

        String timestamp;
        // Subtracts the recorder's start time, e.g. 10500 with start 10000 becomes "500". The
        // unknown marker is written as its raw number, which deserialize parses back to the same
        // unshifted value.
        if (mPlayerRecorder != null && data.getTimestamp() != Timestamped.UNKNOWN_TIMESTAMP) {
            timestamp = String.valueOf(data.getTimestamp() - mPlayerRecorder.getRecorder().getStartNanoTime());
        } else {
            timestamp = String.valueOf(data.getTimestamp());
        }

        return new String[] {
                timestamp,
                data.getFormat(),
                data.getContent()
        };
    }
}
