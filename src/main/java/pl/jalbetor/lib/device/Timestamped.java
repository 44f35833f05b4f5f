package pl.jalbetor.lib.device;

/**
 * Anything carrying an event time. Callers check isKnownTimestamp before using getTimestamp.
 */
public interface Timestamped {
    /**
     * Returns timestamp. If this object represents event/sample/etc then it means that
     * it happened in time specified by the timestamp. If the timestamp is not known
     * this method returns UNKNOWN_TIMESTAMP.
     */
    long getTimestamp();

    /**
     * Returns true if the event/sample has a valid timestamp. If the method returns true then
     * valid timestamp can be obtained with getTimestamp(). If the method returns false then
     * getTimestamp() returns UNKNOWN_TIMESTAMP.
     *
     * @return true if the event has a valid timestamp
     */
    boolean isKnownTimestamp();

    /**
     * Marker value for a timestamp that is not known.
     */
    public static final long UNKNOWN_TIMESTAMP = Long.MIN_VALUE;
}
