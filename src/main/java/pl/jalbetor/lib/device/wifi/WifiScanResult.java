/*
 * Holds one access point seen in a scan: the inherited bssid, ssid and frequency plus a signal
 * level and a timestamp, with Long.MIN_VALUE marking an unknown timestamp. Jackson builds it
 * through the annotated constructor, and Lombok supplies getters and an equals and hashCode that
 * also take the superclass fields into account.
 */
package pl.jalbetor.lib.device.wifi;

import lombok.Data;
import lombok.EqualsAndHashCode;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.jalbetor.lib.device.Timestamped;

@Data
@EqualsAndHashCode(callSuper = true)
public class WifiScanResult extends WifiAccessPoint implements Timestamped {

    private final long timestamp; 

    private final long level; 

    @JsonCreator
    public WifiScanResult(@JsonProperty("bssid") String bssid,
                          @JsonProperty("ssid") String ssid,
                          @JsonProperty("frequency") int frequency,
                          @JsonProperty("timestamp") long timestamp,
                          @JsonProperty("level") long level) {
        super(bssid, ssid, frequency);
        this.timestamp = timestamp;
        this.level = level;
    }

    /**
     * Used when no time was recorded: the int level widens to long, and isKnownTimestamp then
     * returns false.
     */
    public WifiScanResult(String bssid, String ssid, int frequency, int level) {
        this(bssid, ssid, frequency, Long.MIN_VALUE, level);
    }

    @JsonIgnore @Override
    public boolean isKnownTimestamp() {
        return timestamp != Long.MIN_VALUE;
    }

    @Override
    public String toString() {
        return super.toString() + ":" + level;
    }
}
