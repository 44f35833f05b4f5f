/*
 * Estimates one coordinate at a given time from two timed samples.
 */
package pl.jalbetor.ips.supportmanager.statistics;

/**
 * Linear position estimation to calculate disturbance between given points.
 *
 */
public class PositionEstimate {

    double startPos;
    double endPos;

    long startTimestamp;
    long duration;

    public PositionEstimate(double pos1, long timestamp1, double pos2, long timestamp2) {
        this.startPos = pos1;
        this.endPos = pos2;

        this.startTimestamp = timestamp1;

        this.duration = timestamp2 - timestamp1;
    }

    public double estimate(long timestamp) {
        // Fraction of the interval elapsed: 0 at timestamp1, 1 at timestamp2, 0.5 halfway;
        // timestamps outside the interval give fractions outside 0–1, and a zero duration gives
        // NaN or infinity.
        double time = (double) (timestamp - startTimestamp) / duration;
        return Interpolation.lerp(startPos, endPos, time);
    }

}
