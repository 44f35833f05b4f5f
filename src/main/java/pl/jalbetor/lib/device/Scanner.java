/*
 * Common control interface for a scanner: start, stop and scan rate.
 */
package pl.jalbetor.lib.device;

public interface Scanner {
    void start();
    void stop();
    void setScanRate(int scanRate);
}
