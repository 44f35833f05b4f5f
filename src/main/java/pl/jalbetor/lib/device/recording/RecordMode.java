package pl.jalbetor.lib.device.recording;

/**
 * Recording level; DISABLED stops location events being recorded.
 */
public enum RecordMode
{
    DISABLED,
    USED,
    ALL;
}
