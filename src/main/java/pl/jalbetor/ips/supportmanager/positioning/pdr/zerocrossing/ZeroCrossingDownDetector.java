/*
 * Reports a downward crossing when the previous sample is strictly positive and the current one is
 * zero or below.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr.zerocrossing;

public class ZeroCrossingDownDetector implements ZeroCrossingDetector {

    @Override
    public boolean detectZeroCrossing(float lastAcceleration, float acceleration) {
        return lastAcceleration > 0.0 && acceleration <= 0.0;
    }

}
