/*
 * Coordinate estimator that ignores time and always returns its single position, so it accepts a
 * zero-length interval.
 */
package pl.jalbetor.ips.supportmanager.statistics;

/**
 * Position fixed in one place.
 *
 */
public class PositionFixed extends PositionEstimate {

    public PositionFixed(double pos, long timestamp) {
        super(pos, timestamp, pos, timestamp);
    }

    @Override
    public double estimate(long timestamp) {
        return startPos;
    }

}
