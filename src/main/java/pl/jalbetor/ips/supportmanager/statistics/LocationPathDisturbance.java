/*
 * Measures how far calculated positions stray from a real path. Calculated points are buffered
 * with their timestamps. Each real point closes an interval with the previous real point, and if
 * both lie on the same floor, the real position at every buffered timestamp is interpolated per
 * axis and its Euclidean distance to the calculated position is recorded in the Disturbance. The
 * buffer is emptied after every real point, so calculated points must be added before the real
 * point that ends their interval. The floor order of both streams is tracked separately.
 */
package pl.jalbetor.ips.supportmanager.statistics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Location;

import org.apache.commons.math3.ml.distance.EuclideanDistance;

/**
 * Accumulates calculated positions and real positions, between which it interpolates
 * and based on that calculates disturbance of the calculated positions.
 * Also it stores paths length and the last real floor id.
 *
 */
public class LocationPathDisturbance implements StatisticalError {

    /**
     * Incremented once per non-skipped calculated position whose floor equals the current real
     * floor, and only while that floor is valid.
     */
    long correctlyDetectedFloorCount = 0;

    Disturbance disturbance = new Disturbance();
    @Getter Set<Long> floorIDs = new HashSet<>();

    /**
     * Calculated points waiting for the next real point; emptied at the end of every addRealPoint
     * call.
     */
    ArrayList<IndoorLocation> positions = new ArrayList<>();
    /**
     * Per-axis estimators of the real position across the current interval, replaced on every
     * same-floor real point.
     */
    PositionEstimate estimatorX;
    PositionEstimate estimatorY;

    /**
     * last real location
     */
    IndoorLocation lastPosition;

    IndoorLocation newPosition;

    FloorChangeOrderCalculator realLocationFloorChangeOrder = new FloorChangeOrderCalculator();
    FloorChangeOrderCalculator calculatedLocationFloorChangeOrder = new FloorChangeOrderCalculator();

    /**
     * Grows by the size of every processed buffer, so positions skipped for a wrong floor are
     * counted too.
     */
    int count = 0;

    @Getter @Setter double realPathDistance = 0;
    @Getter @Setter double calculatedDistance = 0;

    EuclideanDistance distanceCalculator = new EuclideanDistance();

    protected long lastRealFloorId = Floor.INVALID_FLOOR_ID;
    /**
     * When true, calculated positions on a floor other than the real one add no error; when false,
     * they add incorrectFloorPenalty if it is set, otherwise their planar distance.
     */
    @Setter protected boolean ignoreIncorrectFloorPositions = true;
    @Setter protected Double incorrectFloorPenalty = null;

    public void addCalculatedPoint(IndoorLocation location, long timestamp) {
        // add location to change order pool
        calculatedLocationFloorChangeOrder.add(location);

        // The buffered entry carries the given timestamp, which is the time the interval
        // estimators are evaluated at.
        IndoorLocation tmp = location.clone();
        tmp.setTimestamp(timestamp);
        positions.add(tmp);
    }

    public void addRealPoint(IndoorLocation location, long timestamp) {
        // add location to change order pool
        realLocationFloorChangeOrder.add(location);

        // calculate only collected positions with corresponding points with the same floorID
        if (lastPosition != null && lastPosition.getFloorId() == location.getFloorId()) {
            // Only a same-floor pair sets the real floor that calculateErrors compares calculated
            // floors against.
            lastRealFloorId = location.getFloorId();
            floorIDs.add(lastRealFloorId);

            newPosition = createIndoorLocation(location.getX(), location.getY(), location.getRoomID(), timestamp);

            // Equal timestamps give a zero duration, which would make PositionEstimate divide by
            // zero and yield NaN or infinite fractions; a fixed estimator returns the earlier real
            // coordinate instead.
            if (timestamp - lastPosition.getTimestamp() == 0) {
                // if two points are at the same timestamp, disturbance between that points can be calculated from fixed point
                estimatorX = new PositionFixed(lastPosition.getX(), lastPosition.getTimestamp());
                estimatorY = new PositionFixed(lastPosition.getY(), lastPosition.getTimestamp());
            } else {
                // Example: previous real x 0 at t 1000 and current real x 10 at t 2000; a
                // calculated point at t 1500 is evaluated at time fraction 0.5 of that interval.
                estimatorX = new PositionEstimate(lastPosition.getX(), lastPosition.getTimestamp(), location.getX(), timestamp);
                estimatorY = new PositionEstimate(lastPosition.getY(), lastPosition.getTimestamp(), location.getY(), timestamp);
            }

            calculateErrors();
        }

        // Runs whether or not the floors matched, so calculated points collected between real
        // points on different floors are dropped without contributing errors.
        positions.clear();
        // The new real point becomes the start of the next interval.
        lastPosition = createIndoorLocation(location.getX(), location.getY(), location.getFloorId(), location.getRoomID(), timestamp);
    }

    protected void calculateErrors() {

        for (IndoorLocation pos : positions) {

            // lastRealFloorId already holds the floor of the real point that closed this interval.
            boolean correctFloor = pos.getFloorId() == lastRealFloorId;

            if (!correctFloor && ignoreIncorrectFloorPositions) continue;

            double[] p1 = new double[] {estimatorX.estimate(pos.getTimestamp()), estimatorY.estimate(pos.getTimestamp())};
            double[] p2 = new double[] {pos.getX(), pos.getY()};

            double distance = distanceCalculator.compute(p1, p2);

            // A configured penalty replaces the measured distance for wrong-floor positions; this
            // branch is reached only when ignoreIncorrectFloorPositions is false.
            if (!correctFloor && incorrectFloorPenalty != null) {
                disturbance.add(incorrectFloorPenalty);
            } else {
                disturbance.add(distance);
            }

            // update correct floor evaluation
            if (lastRealFloorId != Floor.INVALID_FLOOR_ID && pos.getFloorId() == lastRealFloorId) {
                correctlyDetectedFloorCount++;
            }
        }

        count += positions.size();
    }

    @Override
    public void clear() {
        // Resets the floor orders, buffer, interval start and collected errors;
        // correctlyDetectedFloorCount, floorIDs and lastRealFloorId keep their values.
        realLocationFloorChangeOrder.clear();
        calculatedLocationFloorChangeOrder.clear();

        count = 0;

        lastPosition = null;
        newPosition = null;

        positions.clear();
        disturbance.clear();
    }

    protected IndoorLocation createIndoorLocation(double x, double y, long floorId, long timestamp) {
        return new IndoorLocation(x, y, floorId, -1.0f, timestamp);
    }

    protected IndoorLocation createIndoorLocation(double x, double y, long floorId, int roomID, long timestamp) {
        IndoorLocation location = new IndoorLocation(x, y, floorId, -1.0f, timestamp);
        location.setRoomID(roomID);

        return location;
    }

    @Override
    public double getCalculatedDistance() {
        return calculatedDistance;
    }

    @Override public List<Long> getCalculatedFloorIdsOrder() {
        return calculatedLocationFloorChangeOrder.getFloorChangeOrder();
    }

    @Override
    public long getCorrectlyDetectedFloorCount() {
        return correctlyDetectedFloorCount;
    }

    @Override
    public int getCount() {
        return count;
    }

    public Disturbance getDisturbance() {
        return disturbance;
    }

    @Override public List<Double> getErrors() {
        return disturbance.getErrors();
    }

    @Override
    public double getMean() {
        return disturbance.getMean();
    }

    @Override
    public double getMean2() {
        return disturbance.getMean2();
    }

    @Override
    public double getPercentile(double percentile) {
        return disturbance.getPercentile(percentile);
    }

    @Override public List<Long> getRealFloorIdsOrder() {
        return realLocationFloorChangeOrder.getFloorChangeOrder();
    }

    @Override
    public double getStandardDeviation() {
        return disturbance.getStandardDeviation();
    }

}
