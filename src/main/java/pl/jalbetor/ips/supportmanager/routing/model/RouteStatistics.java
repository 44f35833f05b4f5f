/*
 * Holds the remaining distance in metres and time in seconds to a route's destination, with
 * EMPTY_VALUE marking either as not yet known.
 */
package pl.jalbetor.ips.supportmanager.routing.model;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;

@Getter
@Setter
public class RouteStatistics implements Cloneable {

    /**
     * Sentinel for an unset statistic; both fields start at it because the constructor calls
     * clear.
     */
    public static final int EMPTY_VALUE = -1;

    /**
     * Distance to destination in meters.
     */
    private int distanceToDestinationInM;

    /**
     * Time to destination in seconds
     */
    private int timeToDestinationInSec;

    public RouteStatistics() {
        clear();
    }

    public void clear() {
        distanceToDestinationInM = EMPTY_VALUE;
        timeToDestinationInSec = EMPTY_VALUE;
    }

    /**
     * super.clone already copies both int fields, so the copy shares no state with the original.
     */
    @Override
    @SneakyThrows
    public RouteStatistics clone() {
        RouteStatistics stats;
        try {
            stats = (RouteStatistics) super.clone();
            stats.distanceToDestinationInM = distanceToDestinationInM;
            stats.timeToDestinationInSec = timeToDestinationInSec;
        } catch (CloneNotSupportedException e) {
            throw e;
        }
        return stats;
    }
}
