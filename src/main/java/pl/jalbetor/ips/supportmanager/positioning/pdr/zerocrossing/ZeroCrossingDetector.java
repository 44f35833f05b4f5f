/*
 * Decides from two consecutive acceleration samples whether the signal crossed zero between them.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr.zerocrossing;

public interface ZeroCrossingDetector {

    boolean detectZeroCrossing(float lastAcceleration, float acceleration);
}
