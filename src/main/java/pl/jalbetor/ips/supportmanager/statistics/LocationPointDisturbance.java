/*
 * Compares each calculated point with only the most recent real point, ignoring time. A real point
 * installs fixed estimators and its floor, and every later calculated point is scored at once as a
 * one-element batch. Calculated points arriving before any real point are discarded.
 */
package pl.jalbetor.ips.supportmanager.statistics;

import pl.jalbetor.ips.pack.model.IndoorLocation;

public class LocationPointDisturbance extends LocationPathDisturbance {

    @Override
    public void addCalculatedPoint(IndoorLocation location, long timestamp) {
        if (estimatorX == null || estimatorY == null) {
            return;
        }
        positions.add(createIndoorLocation(location.getX(), location.getY(), location.getFloorId(), timestamp));
        calculateErrors();
        positions.clear();
    }

    @Override
    public void addRealPoint(IndoorLocation location, long timestamp) {
        lastRealFloorId = location.getFloorId();
        estimatorX = new PositionFixed(location.getX(), timestamp);
        estimatorY = new PositionFixed(location.getY(), timestamp);
    }

}
