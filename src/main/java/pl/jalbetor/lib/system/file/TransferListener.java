/*
 * Callback that receives transferred bytes one at a time or as buffer slices.
 */
package pl.jalbetor.lib.system.file;

public interface TransferListener {
    void transfer(byte b);

    void transfer(byte[] buffer, int offset, int len);
}
