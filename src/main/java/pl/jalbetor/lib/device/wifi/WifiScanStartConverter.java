/*
 * Converts WifiScanStart events to and from string fields for recordings: the first field is the
 * time and each later field is one channel number. serialize stores times relative to the
 * recorder's start time, and deserialize shifts them back by the player's start time. A time of 0
 * is left unchanged in both directions.
 */
package pl.jalbetor.lib.device.wifi;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;

public class WifiScanStartConverter implements EventRecordingConverter<WifiScanStart> {
    public static final String TAG = "WIFI_SCAN";

    private final PlayerRecorder mPlayerRecorder;

    /**
     * @param playerRecorder used to shift timestamps relative to the recording start; may be null
     */
    public WifiScanStartConverter(PlayerRecorder playerRecorder) {
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public WifiScanStart deserialize(String[] fields) {
        long time = Long.parseLong(fields[0]);
        // A line with only the time field gives a null channel array, which restores the
        // all-channels meaning; for example {"500","1","6"} gives channels [1, 6].
        int numberOfChannels = fields.length <= 1 ? 0 : fields.length - 1;
        int channels[] = numberOfChannels == 0 ? null : new int[numberOfChannels];
        for (int i = 1; i < fields.length; i++) {
            channels[i - 1] = Integer.valueOf(fields[i]);
        }
        if (time != 0) {
            long startTime = mPlayerRecorder == null ? 0 : mPlayerRecorder.getPlayer().getStartNanoTime();
            time += startTime;
        }
        return new WifiScanStart(time, channels);
    }

    @Override
    public String[] serialize(WifiScanStart wifiScanStart) {
        if (wifiScanStart == null) return null;
        int[] channels = wifiScanStart.getChannels();
        String[] serializedMsg = new String[channels == null ? 1 : 1 + channels.length];
        long time = wifiScanStart.getTimestamp();
        // A time of 0 is not shifted here, matching deserialize, which also leaves 0 as it is.
        if (time != 0) {
            time -= (mPlayerRecorder == null ? 0 : mPlayerRecorder.getRecorder().getStartNanoTime() );
        }
        int i = 0;
        serializedMsg[i] = String.valueOf(time);
        if (channels != null) {
            for (int j = 0; j < channels.length; j++) {
                serializedMsg[i + j + 1] = String.valueOf(channels[j]);
            }
        }
        return serializedMsg;
    }
}
