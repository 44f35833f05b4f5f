/*
 * Converts BeaconScanStart events to and from a one-field BEACON_START recording line. Known
 * timestamps are written relative to the recorder's start time and read back shifted by the
 * player's start time. Unknown ones are written as an empty field and read back as
 * UNKNOWN_TIMESTAMP.
 */
package pl.jalbetor.lib.device.beacon;

import pl.jalbetor.lib.device.Timestamped;
import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

public class BeaconScanStartConverter implements EventRecordingConverter<BeaconScanStart> {
    // BEACON_START,start_timestamp
    public static final String TAG = "BEACON_START";

    private final PlayerRecorder mPlayerRecorder;

    public BeaconScanStartConverter(PlayerRecorder playerRecorder) {
        this.mPlayerRecorder = playerRecorder;
    }

    @Override
    public BeaconScanStart deserialize(String[] data) {
        long timestamp;
        // Only data[0] is read. For example, "250" with player start 1000 gives 1250, and without
        // a PlayerRecorder no shift is applied.
        if (StringUtils.isEmpty(data[0])) {
            timestamp = Timestamped.UNKNOWN_TIMESTAMP;
        } else {
            timestamp = Long.parseLong(data[0]);
            timestamp += mPlayerRecorder == null ? 0 : mPlayerRecorder.getPlayer().getStartNanoTime();
        }
        return new BeaconScanStart(timestamp);
    }

    @Override
    public String[] serialize(BeaconScanStart event) {
        if (event == null) {
            return null;
        }
        return new String[] {
                event.isKnownTimestamp()
                        ? String.valueOf(event.getTimestamp() - (mPlayerRecorder == null ? 0 : mPlayerRecorder.getRecorder().getStartNanoTime()))
                        : ""
        };
    }
}
