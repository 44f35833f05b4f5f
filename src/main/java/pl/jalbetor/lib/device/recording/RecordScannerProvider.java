/*
 * Declares one setter through which a scanner receives its RecordMode.
 */
package pl.jalbetor.lib.device.recording;

public interface RecordScannerProvider {
    public void setRecordMode(RecordMode mode);
}
