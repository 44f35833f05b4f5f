/*
 * Treats each zero crossing of an acceleration signal as a step, with the injected detector
 * choosing the crossing direction. It also sums the time between crossings until clearTime is
 * called. The constructor stores the millisecond thresholds in nanoseconds, so timestamps are
 * expected in nanoseconds.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr.zerocrossing;

public class ZeroCrossingStepDetection {

    long minimumThreshold;
    long maximumThreshold;
    float accAvg = 0;
    float lastAcceleration = 0;
    long lastTimestamp = -1;
    long timeSum;
    long lastZeroCrossingTime;
    final long NS_IN_MS = 1000000;
    private ZeroCrossingDetector detector;

    public ZeroCrossingStepDetection(long minimumThresholdMs, long maximumThresholdMs, ZeroCrossingDetector detector) {

        // For example, 300 ms becomes 300,000,000.
        minimumThreshold = minimumThresholdMs * NS_IN_MS;
        maximumThreshold = maximumThresholdMs * NS_IN_MS;
        timeSum = 0;
        lastZeroCrossingTime = -1;
        this.detector = detector;
    }

    public boolean detectStep(float currectAcc, long currentTimestamp) {
        boolean result = false;
        // The first sample only records its time and value, so a crossing can be reported from the
        // second sample on.
        if (lastTimestamp != -1) {
            if (detector.detectZeroCrossing(lastAcceleration, currectAcc)) {
                long timeFromLastSegmet = currentTimestamp - lastTimestamp;
                // lastTimestamp advances only on crossings, so each added interval runs from the
                // previous crossing, or from the first sample for the first crossing.
                lastTimestamp = currentTimestamp;
                timeSum += timeFromLastSegmet;
                lastZeroCrossingTime = currentTimestamp;
                result = true;
            }
        } else {
            lastTimestamp = currentTimestamp;
        }
        // Stored on every call, crossing or not, so each test compares consecutive samples.
        this.lastAcceleration = currectAcc;
        return result;
    }

    public void clearTime() {
        timeSum = 0;
    }

    public long getSumTime() {
        return timeSum;
    }

    public long getLastZeroCrossingTime() {
        return lastZeroCrossingTime;
    }


}
