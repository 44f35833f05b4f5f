/*
 * Helpers that reduce a sequence of Timestamped events to a single timestamp. Events whose
 * timestamp is unknown are skipped, and both methods return UNKNOWN_TIMESTAMP when no event has a
 * known one.
 */
package pl.jalbetor.lib.device;

public class TimestampUtils {
    /**
     * Since UNKNOWN_TIMESTAMP is Long.MIN_VALUE, any known timestamp beats the starting value, so
     * the result is the largest known one.
     */
    public static long getLastTimestamp(Iterable<? extends Timestamped> events) {
        long last = Timestamped.UNKNOWN_TIMESTAMP;
        for (Timestamped event : events) {
            if (event.isKnownTimestamp()) {
                if (last < event.getTimestamp()) {
                    last = event.getTimestamp();
                }
            }
        }
        return last == Timestamped.UNKNOWN_TIMESTAMP ? Timestamped.UNKNOWN_TIMESTAMP : last;
    }

    public static long getMeanTimestamp(Iterable<? extends Timestamped> events) {
        long start = 0;
        long sumDiff = 0;
        int count = 0;
        for (Timestamped event : events) {
            if (event.isKnownTimestamp()) {
                if (count == 0) {
                    start = event.getTimestamp();
                } else {
                    // Offsets from the first known timestamp are summed instead of raw values,
                    // which keeps the sum small for large clock values; e.g. 1000, 1004, 1008 give
                    // start 1000, sumDiff 12, count 3 and mean 1004, with integer division
                    // truncating.
                    sumDiff += event.getTimestamp() - start;
                }
                count++;
            }
        }
        return count == 0 ? Timestamped.UNKNOWN_TIMESTAMP : start + sumDiff / count;
    }

    private TimestampUtils() {

    }
}
