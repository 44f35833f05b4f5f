package pl.jalbetor.ips.supportmanager.routing;

import pl.jalbetor.ips.supportmanager.routing.model.RouteStatistics;

/**
 * Listener for route events of {@link RoutingManager}.
 * 
 */
public interface RoutingListener {

    /**
     * Called when a path calculation starts.
     */
    void onRouteCalculationBegin();

    /**
     * callback to show route graph and route markers, for example: start point
     * and end point
     * 
     * @param routeGraph
     * @param routeMarkers
     */
    void onGraphChange(
	    final RouteGraphPointList routeGraph,
	    final RoutePointList routeMarkers);

    /**
     * Called after the graph and route were cleared and the graph change was sent.
     */
    void onRouteCalculationFailed();

    void onStatisticsChange(final RouteStatistics routeStatistics);

    void onDestinationReached();

}
