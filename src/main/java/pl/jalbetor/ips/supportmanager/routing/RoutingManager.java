package pl.jalbetor.ips.supportmanager.routing;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.jalbetor.ips.pack.VenuePackageManager;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Location;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.supportmanager.routing.model.RouteCalculationState;
import pl.jalbetor.ips.supportmanager.routing.model.RoutePoint;
import pl.jalbetor.ips.supportmanager.routing.model.RouteStatistics;
import pl.jalbetor.ips.supportmanager.routing.utils.Graph2DUtils;

/**
 * Manages the route between two selected points: calculates the shortest
 * path, keeps the route graph and statistics and notifies a
 * {@link RoutingListener} about changes.
 * 
 */
public class RoutingManager {

    public static final int PATH_CALCULATION_STARTED = 10;
    public static final int PATH_CALCULATION_FAILED = 11;
    public static final int PATH_CALCULATION_FINISHED = 12;
    public static final float ALERT_DISTANCE_IN_M = 1.5f;
    /**
     * Radius around the stop within which a location on the same floor counts as visiting it.
     */
    private static final float MIN_DISTANCE_TO_VISIT_POINT_IN_M = 5.f;
    /**
     * Assumed speed-hardcoded/locked in this constant
     */
    private static final float ASSUMED_SPEED_IN_M_PER_S = 4f; // about 15 km/h
    private IndoorLocation mCurrentIndoorMapLocation;
    private RouteCalculationState mRouteCalculationState;
    private Boolean mIsRerouting;
    /**
     * The listener is held weakly. Every notification checks both the reference and its target for
     * null.
     */
    private WeakReference<RoutingListener> mRefListener;
    private RouteGraphPointList mGraph;
    private RouteStatistics mStatistics;
    private File mDirectory;

    private RoutingInterface routing;
    private Venue venue;
    private final RoutePointList mRoute;
    private Set<String> mPrevSegments = new HashSet<String>();
    private final Object reroutingSynchro = new Object();

    /**
     * Constructor of RoutingManager
     * 
     * @param filePath
     *            path of the venue package
     */
    public RoutingManager(final String filePath) {
	// init assigns the venue again.
	this.venue = VenuePackageManager.readConfigPackage(filePath);
	mRoute = new RoutePointList();
	init(venue);
    }
    
    public RoutingManager(final Venue venue) {
	mRoute = new RoutePointList();
	init(venue);
    }
    
    /**
     * Calculate distance to destination
     * 
     * @param startIndex
     *            start index
     * @return distance to destination
     */
    private int calculateDTD(
	    final int startIndex)
    {
	// Sums segment lengths from startIndex to the end, skipping pairs on different floors.
	// Segments of 1.4 and 2.3 give 3.7, rounded to 4.
	float result = 0f;
	IndoorLocation p, pNext;
	for (int i = startIndex; i < mGraph.getSize() - 1; ++i) {
	    p = mGraph.getPoint(i);
	    pNext = mGraph.getPoint(i + 1);
	    if (p.getFloorId() == pNext.getFloorId()) { // not calculate distance
		// if point have
		// different levels
		result += distancePoint2Point(p, pNext);
	    }
	}
	return Math.round(result);
    }

    /**
     * Calculate TTD(time-to-destination)
     * 
     * @param dtd
     *            distance-to-destination in metres
     * @param speed
     *            in metres per second
     * @return time-to-destination in sec
     */
    private static int calculateTTD(
	    final float dtd,
	    final float speed)
    {

	// A dtd of 10 at speed 4 gives 2.5, which stays 2.5 at two decimals and is cast down to 2.
	return (int) round(dtd / speed);
    }

    private TraceSupport calculateTrace(
	    final IndoorLocation currentLocation)
    {
	TraceSupport support = new TraceSupport();
	// -1 means the location could not be matched to the route.
	int segmentNumber = mGraph.getClosestPointOnRoute(currentLocation);
	if (segmentNumber == -1) { // UNKNOWN POSITION
	    return null;
	}

	support.setFirstPointIndex(segmentNumber);

	int next = segmentNumber + 1;
	// The second index equals the first at the last point, or when the next point is on another
	// floor.
	int second = (next < mGraph.getSize() && mGraph.getPoint(segmentNumber)
		.getFloorId() == mGraph.getPoint(next).getFloorId()) ? next
		: segmentNumber;
	support.setSecondPointIndex(second);
	return support;
    }

    /**
     * Distance between two points.
     * 
     * @param start
     * @param stop
     * @return
     */
    public static float distancePoint2Point(
	    final IndoorLocation start,
	    final IndoorLocation stop)
    {

	// Planar distance that ignores floors. Callers compare floors separately.
	return (float) Graph2DUtils.dLength(start.getX() - stop.getX(),
		1 * (start.getY() - stop.getY()));
    }

    private void initializeRouting() {
	// Routing is built lazily and only once. A later init with another venue does not rebuild it.
	if (this.routing != null) {
	    return;
	}
	routing = new MultiFloorRouting(venue);
    }

    private void notifyDestinationReached() {
	RoutingListener listener;

	if (mRefListener != null) {
	    listener = mRefListener.get();
	    if (listener != null) {
		listener.onDestinationReached();
	    }
	}
    }

    private void notifyGraphChange() {
	RoutingListener listener;

	if (mRefListener != null) {
	    listener = mRefListener.get();
	    if (listener != null) {
		listener.onGraphChange(getGraph(), getRoute());
	    }
	}
    }

    private void notifyStatisticsChange() {
	RoutingListener listener;

	if (mRefListener != null) {
	    listener = mRefListener.get();
	    if (listener != null) {
		listener.onStatisticsChange(mStatistics.clone());
	    }
	}
    }

    /**
     * Round {@link float} numbers to two decimal place.<br/>
     * For instance:<br/>
     * 
     * <pre>
     * round(1.113f) = 1.11
     * round(7.498f) = 7.5
     * round(7.503f) = 7.5
     * round(7.506f) = 7.51
     * </pre>
     * 
     * @param value
     *            any float number
     * @return float number round to two decimal place
     */
    public static float round(
	    final float value)
    {
	return Math.round(value * 100f) / 100f;
    }

    /**
     * Test if all route points were visited.
     * 
     * @return true if start and end point were visited otherwise false
     */
    public boolean allRoutePointAreVisited() {
	if (mRoute == null || !mRoute.isValid() || !mRoute.getStart().isVisited()
		|| !mRoute.getStop().isVisited())
	{
	    return false;
	}
	return true;
    }

    /**
     * Calculate statistics and return exact place, for example in order to
     * update arrow marker.
     * 
     * @return position in floor plan if can be calculated, otherwise null
     */
    public IndoorLocation calculateStatistics() {
	// Returns null when the current location is not on the route, leaving statistics unchanged.
	// Otherwise it returns a clone of the matched route point, not the raw location.
	TraceSupport tp = calculateTrace(mCurrentIndoorMapLocation);
	if (tp == null) {
	    return null;
	}
	int fp = tp.getFirstPointIndex();
	IndoorLocation position = mGraph.getPoint(fp).clone();

	int calculateDTD = calculateDTD(tp.getFirstPointIndex());
	int calculateTTD = calculateTTD(calculateDTD, ASSUMED_SPEED_IN_M_PER_S);

	mStatistics.setDistanceToDestinationInM(calculateDTD);
	mStatistics.setTimeToDestinationInSec(calculateTTD);

	notifyStatisticsChange();
	return position;
    }

    /**
     * Clean all data connected with route - both elements on the map and from
     * variables.
     */
    public synchronized void clear() {
	// Also notifies the listener. During init, mRefListener is still null, so nothing is sent.
	mRouteCalculationState = RouteCalculationState.NONE;
	mRoute.clear();
	mGraph.clear();
	mStatistics.clear();
	notifyGraphChange();
	notifyStatisticsChange();
    }

    /**
     * Disable rerouting function.
     */
    public void disableRerouting() {
	// mIsRerouting is guarded by its own lock, not by the monitor of the synchronized methods.
	synchronized (reroutingSynchro) {
	mIsRerouting = false;
	}
    }

    /**
     * Enable rerouting function.
     */
    public void enableRerouting() {
	synchronized (reroutingSynchro) {
	    mIsRerouting = true;
	}
    }

    /**
     * Retrieve shortest path between two points.
     * 
     * @param route
     *            route with start and stop point
     * @return list of points which gives shortest path
     */
    public synchronized List<Location> getShortestPath(final RoutePointList route) {
	// check if route is correct
	if (route == null || !route.isValid()) {
	    return null;
	}
	final IndoorLocation startPoint = route.getStart().getIndoorMapLocation();
	final IndoorLocation endPoint = route.getStop().getIndoorMapLocation();
	if (startPoint == null || endPoint == null) {
	    return null;
	}
	// Identical start and end yield null rather than a one-point path.
	if (startPoint.equals(endPoint)) {
	    return null;
	}

	initializeRouting();
	// May return null, for example when the ends lie on different floors.
	List<Location> path = routing.calculate(startPoint, endPoint);

	return path;
    }

    protected void init(final Venue venue) {
	this.venue = venue;
	mRouteCalculationState = RouteCalculationState.NONE;
	mIsRerouting = true;
	// Placeholder location on an invalid floor until setLastKnownLocation is called.
	mCurrentIndoorMapLocation = new IndoorLocation(0, 0,
		Floor.INVALID_FLOOR_ID);
	mGraph = new RouteGraphPointList();
	mStatistics = new RouteStatistics();

	// clear uses mGraph and mStatistics, so they must be created before this call.
	clear();
    }

    public boolean isRerouting() {
	synchronized (reroutingSynchro) {
	    return mIsRerouting;
	}
    }

    /**
     * Check if the end point was visited. If yes, point will be marked
     * and owner notify by {@link RoutingListener}.
     * 
     * @param location
     */
    public void markAndNotifyVisitedPoint(
	    final IndoorLocation location)
    {
	RoutePoint stop = mRoute.getStop();
	// CHECK if stop located
	if (stop.isVisited()) {
		return;
	}
		IndoorLocation stopPoint = stop.getIndoorMapLocation();
		// The distance ignores floors, so the floor is compared separately below.
		if (distancePoint2Point(stopPoint, location) <= MIN_DISTANCE_TO_VISIT_POINT_IN_M) {
		    if (stopPoint.getFloorId() == location.getFloorId()) {
			// Once visited, later calls return early, so the listener is told only when the stop
			// first becomes visited.
			stop.setVisited(true);
			notifyDestinationReached();
		    }
		}
    }

    /**
     * callback
     */
    public void onStatusChanged(
	    final int status,
	    final List<Location> points)
    {

	switch (status) {
	case PATH_CALCULATION_STARTED:
	    // inform third party that route is initializing
	    mRouteCalculationState = RouteCalculationState.IN_PROGRESS;
	    RoutingListener listener;
	    if (mRefListener != null) {
		listener = mRefListener.get();
		if (listener != null) {
		    listener.onRouteCalculationBegin();
		}
	    }
	    break;
	case PATH_CALCULATION_FAILED:
	    mRouteCalculationState = RouteCalculationState.NONE;
	    mGraph.clear();
	    mRoute.clear();
	    notifyGraphChange();
	    // inform third party that route calculation failed
	    if (mRefListener != null) {
		listener = mRefListener.get();
		if (listener != null) {
		    listener.onRouteCalculationFailed();
		}
	    }
	    break;
	case PATH_CALCULATION_FINISHED:
	    mGraph.clear();
	    // Null points leave the graph cleared and the state unchanged, and no notification is
	    // sent.
	    if (points == null) {
		break;
	    }
	    IndoorLocation point;
	    for (Location p : points) {
		point = new IndoorLocation(p);
		mGraph.addPoint(point);
	    }
	    // Connect all points
	    mGraph.updateStructure();

	    mRouteCalculationState = RouteCalculationState.CALCULATED;

	    // Notify third party that graph was changed
	    notifyGraphChange();

	    // Calculate statistics
	    calculateStatistics();
	    break;
	}
    }

    
    /**
     * Notify the listener about the current graph and statistics.
     */
    public void requestNotify() {
	notifyGraphChange();
	notifyStatisticsChange();
    }

    /**
     * Set the listener and notify it about the current state.
     * 
     * @param weakListener
     *            object implements {@link RoutingListener} client callback
     *            between clients e.g Activities or Fragments and supporting module
     *            RoutingManager
     */
    public synchronized void setRouteHandlerListener(
	    final WeakReference<RoutingListener> weakListener)
    {
	// Setting a listener immediately pushes the current graph and statistics to it.
	mRefListener = weakListener;
	requestNotify();

    }

    /**
     * The listener is not notified.
     */
    public void clearRouteStatistics() {
	this.mStatistics.clear();
    }

    /**
     * Getter for {@link RouteGraphPointList} of graph.
     * 
     * @return clone copy of mGraph
     */
    synchronized public RouteGraphPointList getGraph() {
	return mGraph.cloneObject();
    }

    public IndoorLocation getLastKnownLocation() {
	return mCurrentIndoorMapLocation.clone();
    }

    /**
     * @return copy of the {@link RoutePointList} of the route
     */
    public synchronized RoutePointList getRoute() {
	return mRoute.cloneObject();
    }

    /**
     * @return the mRouteCalculationState
     */
    public RouteCalculationState getRouteCalculationState() {
	return mRouteCalculationState;
    }

    public void setDirectoryPath(
	    final File directory)
    {
	this.mDirectory = directory;
    }

    /**
     * @param location
     *            the last known location to set
     */
    public void setLastKnownLocation(
	    final IndoorLocation location)
    {
	this.mCurrentIndoorMapLocation = location;
    }

    public void setStartRoute(
	    final RoutePoint start)
    {
	mRoute.setStart(start);
    }

    public void setStopRoute(
	    final RoutePoint stop)
    {
	mRoute.setStop(stop);
    }

    /**
     * Indices into mGraph: the nearest route point, and the next point if it is on the same floor.
     */
    private static class TraceSupport {

	private int firstPointIndex;
	private int secondPointIndex;

	public int getFirstPointIndex() {
	    return firstPointIndex;
	}

	public int getSecondPointIndex() {
	    return secondPointIndex;
	}

	public void setFirstPointIndex(
		int firstPointIndex)
	{
	    this.firstPointIndex = firstPointIndex;
	}

	public void setSecondPointIndex(
		int secondPointIndex)
	{
	    this.secondPointIndex = secondPointIndex;
	}
    }
}
