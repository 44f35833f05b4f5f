/*
 * Immutable outcome of one Wi-Fi scan: a status, the list of per-access-point results and a
 * timestamp, where Long.MIN_VALUE means unknown. Jackson reads it from the properties
 * wifiScanResults, timestamp and scanStatus, and the getter names match those property names.
 * equals and hashCode compare all three fields, and canEqual lets a subclass refuse to match.
 */
package pl.jalbetor.lib.device.wifi;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.jalbetor.lib.device.Timestamped;
import pl.jalbetor.lib.device.wifi.WifiScannerProvider.WifiStatus;

public class WifiScannerResult implements Timestamped {

    private final long timestamp; 
    private final List<WifiScanResult> scanResults; 
    private final WifiStatus status;

    @JsonCreator
    public WifiScannerResult(@JsonProperty("wifiScanResults") List<WifiScanResult> scanResults,
                             @JsonProperty("timestamp") long timestamp,
                             @JsonProperty("scanStatus") WifiStatus status) {
        // The list is kept as given. equals and hashCode accept a null list, but toString iterates
        // over it and so needs a list.
        this.scanResults = scanResults;
        this.timestamp = timestamp;
        this.status = status;
    }

    @Override
    @JsonIgnore
    public boolean isKnownTimestamp() {
        return timestamp != Long.MIN_VALUE;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append(WifiScannerResult.class.getSimpleName()).append("[time=");
        // For example, an unknown time, status NO_AP and an empty list print as
        // WifiScannerResult[time=unknown, status=NO_AP,].
        if(isKnownTimestamp()) {
            b.append(timestamp);
        } else {
            b.append("unknown");
        }
        b.append(", status=").append(status).append(",");
        for (WifiScanResult result : scanResults) {
            b.append(" ").append(result.toString());
        }
        b.append("]");
        return b.toString();
    }

    /**
     * Used when the scan time is not known, so isKnownTimestamp returns false.
     */
    public WifiScannerResult(List<WifiScanResult> scanResult, WifiStatus status) {
        this(scanResult, Long.MIN_VALUE, status);
    }

    protected boolean canEqual(Object o) {
        return o instanceof WifiScannerResult;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WifiScannerResult)) {
            return false;
        }
        WifiScannerResult other = (WifiScannerResult) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (getTimestamp() != other.getTimestamp()) {
            return false;
        }
        if (scanResults == null ? other.scanResults != null : !scanResults.equals(other.scanResults)) {
            return false;
        }
        if (status == null ? other.status != null : !status.equals(other.status)) {
            return false;
        }
        return true;
    }

    public WifiStatus getScanStatus() {
        return status;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    public List<WifiScanResult> getWifiScanResults() {
        return scanResults;
    }

    @Override
    public int hashCode() {
        long time = getTimestamp();
        // Uses the same 59-based mixing as WifiScanStart, with 43 used for a null list or status,
        // so objects that are equal under equals get the same hash.
        int result = ((int) (time ^ time >>> 32) + 59) * 59 + (scanResults == null ? 43 : scanResults.hashCode());
        return result * 59 + (status == null ? 43 : status.hashCode());
    }
}
