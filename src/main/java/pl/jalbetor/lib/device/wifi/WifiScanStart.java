/*
 * Immutable event for a requested Wi-Fi scan, holding its time and the channels to scan, where a
 * null array means all channels. Equality and hashing use the timestamp and the array contents,
 * and canEqual lets a subclass refuse to match.
 */
package pl.jalbetor.lib.device.wifi;

import java.util.Arrays;

import pl.jalbetor.lib.device.Timestamped;

public class WifiScanStart implements Timestamped {
    private final long mTimestamp;
    /**
     * null - means that all channels should be used.
     */
    private final int[] mChannels;

    public WifiScanStart(long timestamp, int[] channels) {
        mTimestamp = timestamp;
        // The array is stored as given, so later changes to it by the caller or through
        // getChannels show up in equals, hashCode and toString.
        mChannels = channels;
    }

    @Override
    public String toString() {
        return WifiScanStart.class.getSimpleName() + "[time=" + mTimestamp + ", channels=" +
                (mChannels == null ? "<all>" : Arrays.toString(mChannels));
    }

    protected boolean canEqual(Object o) {
        return o instanceof WifiScanStart;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof WifiScanStart)) {
            return false;
        }
        WifiScanStart other = (WifiScanStart) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (mTimestamp != other.mTimestamp) {
            return false;
        }
        return Arrays.equals(mChannels, other.mChannels);
    }

    public int[] getChannels() {
        return mChannels;
    }

    @Override
    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into an int the way Long.hashCode does, then mixes in
        // Arrays.hashCode with the factor 59, which gives 0 for a null array.
        return ((int) (mTimestamp ^ mTimestamp >>> 32) + 59) * 59 + Arrays.hashCode(mChannels);
    }

    @Override
    public boolean isKnownTimestamp() {
        return mTimestamp != Long.MIN_VALUE;
    }

}
