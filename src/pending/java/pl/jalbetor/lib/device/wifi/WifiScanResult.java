package pl.jalbetor.lib.device.wifi;

import lombok.Data;
import o3.h_2;
import o3.o_2;
import o3.w_2;

import pl.jalbetor.lib.device.Timestamped;

@Data
public class WifiScanResult extends WifiAccessPoint implements Timestamped {

    /**
     * Long.MIN_VALUE marks an unknown timestamp, as isKnownTimestamp checks.
     */
    private final long timestamp; 

    private final long level; 

    @h_2
    public WifiScanResult(@w_2("bssid") String bssid,
                          @w_2("ssid") String ssid,
                          @w_2("frequency") int frequency,
                          @w_2("timestamp") long timestamp,
                          @w_2("level") long level) {
        super(bssid, ssid, frequency);
        this.timestamp = timestamp;
        this.level = level;
    }

    /**
     * Creates a result whose timestamp is unknown (Long.MIN_VALUE).
     */
    public WifiScanResult(String bssid, String ssid, int frequency, int level) {
        this(bssid, ssid, frequency, Long.MIN_VALUE, level);
    }

    @o_2 @Override
    public boolean isKnownTimestamp() {
        return timestamp != Long.MIN_VALUE;
    }

    @Override
    public String toString() {
        // Appends the level to the parent's text, after a colon.
        return super.toString() + ":" + level;
    }
}
