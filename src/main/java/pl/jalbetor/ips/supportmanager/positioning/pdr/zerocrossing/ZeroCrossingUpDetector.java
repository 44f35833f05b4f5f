/*
 * Reports an upward crossing when the previous sample is strictly negative and the current one is
 * zero or above.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr.zerocrossing;

public class ZeroCrossingUpDetector implements ZeroCrossingDetector {

    @Override
    public boolean detectZeroCrossing(float lastAcceleration, float acceleration) {
        return lastAcceleration < 0.0 && acceleration >= 0.0;
    }

}
