package pl.jalbetor.lib.device;

/**
 * Source of the device's current time for timestamping samples.
 */
public interface TimestampProvider {
    /**
     * Returns current timestamp in current device.
     */
    public long getCurrentTimestamp();
}
