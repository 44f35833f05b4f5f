/*
 * Immutable scanned bar code: its format and content strings plus the time it was read, which may
 * be UNKNOWN_TIMESTAMP.
 */
package pl.jalbetor.lib.device.bar_code;

import pl.jalbetor.lib.device.Timestamped;

public class BarCode implements Timestamped {
    private final long timeStamp;
    private final String format;
    private final String content;

    public BarCode(long timeStamp, String format, String content) {
        this.timeStamp = timeStamp;
        this.format = format;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public long getTimestamp() {
        return timeStamp;
    }

    @Override
    public boolean isKnownTimestamp() {
        // Any value other than the marker counts as known.
        return timeStamp != UNKNOWN_TIMESTAMP;
    }

    @Override
    public String toString() {
        return BarCode.class.getSimpleName() + "[" + timeStamp + ", " + format + ", " + content + "]";
    }
}
