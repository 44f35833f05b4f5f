/*
 * Finds a walkable route between two locations on one floor by laying a grid of
 * CHECK_ACCURACY-sized cells over the walls' bounding box. The constructor builds a cell cache
 * from the walls, and init sizes the grid. calculate then moves start and end to nearby cells the
 * cache contains. It spreads path costs outward from the start to eight neighbours until the
 * destination is reached, walks back down those costs with findRoute, and optionally thins the
 * result with postProcessRoute. A grid index maps to a world point as index * CHECK_ACCURACY + box
 * corner + QUARTER_ACCURACY.
 */
package pl.jalbetor.ips.supportmanager.routing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import pl.jalbetor.ips.pack.model.Location;
import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.supportmanager.utils.GeometryUtil;
import pl.jalbetor.ips.supportmanager.walls.BitTableCache;
import pl.jalbetor.ips.supportmanager.walls.Box;
import pl.jalbetor.ips.supportmanager.walls.RoutingBitTableCache;
import pl.jalbetor.ips.supportmanager.walls.Thinning;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;
import pl.jalbetor.ips.supportmanager.walls.WallsAlgorithms;

/**
 * Routing Module
 */
public class Routing implements RoutingInterface {

    /**
     * Orders queue elements by ascending accumulated cost through Float.compareTo.
     */
    static class QueueElementComparator implements Comparator<QueueElement>, Serializable {

	private static final long serialVersionUID = 1L;

	public int compare(
		QueueElement arg0,
		QueueElement arg1)
	{
	    return arg0.value.compareTo(arg1.value);
	}
    }

    public static class QueueElement {

	QueueElement(
		int x,
		int y,
		Float v)
	{
	    this.x = x;
	    this.y = y;
	    this.value = v;
	}

	int x, y;
	Float value;
    }

    /**
     * Search state for one calculate call: s* is the start cell, d* the destination cell, n* the
     * cell chosen by findClosestPoint, and found is set by addElement once the destination is
     * reached.
     */
    public static class RoutingState {

	public int sx, sy, dx, dy, nx, ny;
	public boolean found = false;
    }

    public static final double CHECK_ACCURACY = 0.2;
    /**
     * Quarter-cell offset added when mapping between world coordinates and grid indices, 0.05 for
     * a 0.2 cell.
     */
    protected static final double QUARTER_ACCURACY = CHECK_ACCURACY / 4;
    int _height;
    int _width;
    Box box;
    /**
     * Information if the routing table has been initialized
     */
    boolean initialized = false;
    /**
     * Information if a route post processing is required
     */
    public boolean postProcessRoute = true;
    
    /**
     * Cell cache built at the grid resolution; both start/end placement and expansion treat a cell
     * as walkable only if this cache contains its sample point.
     */
    RoutingBitTableCache wallsCache;
    WallsAbstract walls;    

    public Routing(WallsAbstract walls) {
	// The cache must exist before init, whose thinning passes reach it through getCache.
	wallsCache = new RoutingBitTableCache(CHECK_ACCURACY, walls);
	this.walls = walls;
	init(walls);
    }

    /**
     * Find closes point in or near map
     * @param rs
     * @param x
     * @param y
     */
    private void findClosestPoint(
	    RoutingState rs,
	    int x,
	    int y)
    {
	// Defaults to the input cell, so if no walkable cell is found within offset 4 the original
	// cell stays as the result.
	rs.nx = x;
	rs.ny = y;
	if (updateClosesPoint(rs, x, y)) {
	    return;
	}
	// Probes outward by offset i, the four axis neighbours first and then the four diagonals; the
	// first walkable cell wins, so ties favour +x, -x, +y, -y in that order.
	for (int i = 0; i < 5; i++) {
	    if (updateClosesPoint(rs, x + i, y)) {
		return;
	    }
	    if (updateClosesPoint(rs, x - i, y)) {
		return;
	    }
	    if (updateClosesPoint(rs, x, y + i)) {
		return;
	    }
	    if (updateClosesPoint(rs, x, y - i)) {
		return;
	    }
	    if (updateClosesPoint(rs, x + i, y + i)
		    || updateClosesPoint(rs, x - i, y - i)
		    || updateClosesPoint(rs, x + i, y - i)
		    || updateClosesPoint(rs, x - i, y + i))
	    {
		return;
	    }
	}
    }

    
    /**
     * Post processing of the found route - remove points that can be skipped
     * by a short segment not crossing any wall
     * @param routePoints The route to post process
     * @return the reduced route
     */
    private ArrayList<Location> postProcessRoute(
	    ArrayList<Location> routePoints)
    {
	// Null or single-point routes have nothing to thin and are returned unchanged.
	if (routePoints == null || routePoints.size() < 2) {
	    return routePoints;
	}

	final ArrayList<Location> postProcessedRoutePoints = new ArrayList<Location>();

	Location startPoint = routePoints.get(0);
	Location currentPoint = startPoint;
	Location prevPoint = routePoints.get(1);

	postProcessedRoutePoints.add(startPoint);

	Point c;
	Point p;

	// Keeps an anchor (currentPoint) and drops points while the straight segment from the anchor
	// to point i crosses no wall and is at most 2.0 long; otherwise the point before i becomes the
	// new anchor. Example: points 0.2 apart on a straight line stay skippable until i=11 (distance
	// 2.2), so point 10 is kept.
	for (int i = 1; i < routePoints.size(); i++) {
	    c = new Point(currentPoint.getX(), currentPoint.getY());
	    p = new Point(routePoints.get(i).getX(), routePoints.get(i).getY());
	    
	    double distance = GeometryUtil.distanceBetweenTwoPointF(c, p);

	    int inter = WallsAlgorithms.intersects(walls.getWalls().getShapes(), c, p);
	    // no intersection --> go to the next point
	    if (inter != 0 || distance > 2.0) {
		currentPoint = prevPoint;
		postProcessedRoutePoints.add(currentPoint);
	    }
	    prevPoint = routePoints.get(i);
	}

	// The loop only adds anchors, so the last route point is appended here.
	postProcessedRoutePoints.add(prevPoint);
	
	return postProcessedRoutePoints;
    }

    /**
     * Add new element to the graph
     * @param rs
     * @param todo - elements to process
     * @param m - Map to mark processed points
     * @param x
     * @param y
     * @param v
     */
    public void addElement(
	    RoutingState rs,
	    LinkedList<QueueElement> todo,
	    float[][] m,
	    int x,
	    int y,
	    float v)
    {
	// The destination is tested before bounds and walls, so it is accepted even if its cell is not
	// in the cache; setting found ends the loop in calculate.
	if (x == rs.dx && y == rs.dy) {
	    m[x][y] = v;
	    rs.found = true;
	    return;
	}

	if (!isInside(x, y)) {
	    return;
	}

	// check building
	final double checkX = x * CHECK_ACCURACY + box.first.getX()
		+ QUARTER_ACCURACY;
	final double checkY = y * CHECK_ACCURACY + box.first.getY()
		+ QUARTER_ACCURACY;
	// Samples the cell a quarter-cell past its grid corner, in world coordinates.
	final Point p = new Point(checkX, checkY);
	if (!wallsCache.containts(p)) {
	    return;
	}

	// Relaxes the cell: it is queued again whenever a cheaper cost arrives, so a cell can sit in
	// the queue more than once.
	if (m[x][y] == Float.MAX_VALUE || m[x][y] > v) {
	    m[x][y] = v;
	    todo.add(new QueueElement(x, y, v));
	}
    }

    public ArrayList<Location> calculate(
	    final Location startLocation,
	    final Location endLocation)
    {
	// Both ends must be inside the building and on the same floor; otherwise null is returned.
	if(!isInsideBuilding(startLocation) || !isInsideBuilding(endLocation))
	    return null;
	
	if(startLocation.getFloorId() != endLocation.getFloorId())
	    return null;
	
	LinkedList<QueueElement> w = new LinkedList();
	float[][] m = createTable();
	RoutingState rs = new RoutingState();

	// World to grid index: with the box corner at 0, x = 1.03 gives 1.03 / 0.2 + 0.05 = 5.2,
	// rounded to cell 5.
	rs.sx = (int) Math
		.round(((startLocation.getX() - box.first.getX()) / CHECK_ACCURACY)
			+ QUARTER_ACCURACY);
	rs.sy = (int) Math
		.round(((startLocation.getY() - box.first.getY()) / CHECK_ACCURACY)
			+ QUARTER_ACCURACY);
	findClosestPoint(rs, rs.sx, rs.sy);
	rs.sx = rs.nx;
	rs.sy = rs.ny;
	rs.dx = (int) Math
		.round(((endLocation.getX() - box.first.getX()) / CHECK_ACCURACY)
			+ QUARTER_ACCURACY);
	rs.dy = (int) Math
		.round(((endLocation.getY() - box.first.getY()) / CHECK_ACCURACY)
			+ QUARTER_ACCURACY);
	findClosestPoint(rs, rs.dx, rs.dy);
	rs.dx = rs.nx;
	rs.dy = rs.ny;

	w.clear();
	// The start cell gets cost 1; Float.MAX_VALUE in m marks cells not reached yet.
	addElement(rs, w, m, rs.sx, rs.sy, 1);
	final double d1 = CHECK_ACCURACY;
	// Diagonal step cost, sqrt(0.08) ≈ 0.283, against 0.2 for a straight step.
	final float dq1 = (float) Math.sqrt(d1 * d1 + d1 * d1);

	// The LinkedList is used as a FIFO queue, so cells are expanded in insertion order rather than
	// by cost; the loop stops once addElement reaches the destination or the queue runs empty.
	while (!rs.found && w.size() > 0) {
	    QueueElement e = w.remove();
	    addElement(rs, w, m, e.x - 1, e.y, (float) (e.value + d1));
	    addElement(rs, w, m, e.x + 1, e.y, (float) (e.value + d1));
	    addElement(rs, w, m, e.x, e.y - 1, (float) (e.value + d1));
	    addElement(rs, w, m, e.x, e.y + 1, (float) (e.value + d1));
	    addElement(rs, w, m, e.x - 1, e.y - 1, e.value + dq1);
	    addElement(rs, w, m, e.x - 1, e.y + 1, e.value + dq1);
	    addElement(rs, w, m, e.x + 1, e.y + 1, e.value + dq1);
	    addElement(rs, w, m, e.x + 1, e.y - 1, e.value + dq1);
	}

	ArrayList<Location> points = findRoute(rs, m, rs.dx, rs.dy, startLocation.getFloorId());
		
	if(postProcessRoute)
	{
	    return postProcessRoute(points);
	}
	else
	{
	    return points;
	}
    }

    /**
     * Allocates a width by height cost table with every cell set to Float.MAX_VALUE, meaning not
     * reached.
     */
    float[][] createTable() {
	float[][] m = new float[_width][];
	for (int x = 0; x < _width; x++) {
	    m[x] = new float[_height];
	    for (int y = 0; y < _height; y++) {

		m[x][y] = Float.MAX_VALUE;
	    }
	}
	return m;
    }

    /**
     * Walk back from the destination to the start along decreasing costs.
     */
    ArrayList<Location> findRoute(
	    RoutingState rs,
	    float[][] m,
	    int x,
	    int y,
	    long floorId)
    {
	ArrayList<Location> points = new ArrayList<Location>();
	boolean end = true;
	// Each step moves to the neighbour (of eight) with the lowest cost strictly below the current
	// one; because each isNext compares against the running min, a later candidate replaces an
	// earlier one only when it is lower.
	float minValue = m[x][y];
	while (end) {
	    double posX = x * CHECK_ACCURACY + box.first.getX() + QUARTER_ACCURACY;
	    double posY = y * CHECK_ACCURACY + box.first.getY() + QUARTER_ACCURACY;


	    final Location dl = new Location(posX, posY, floorId);

	    points.add(dl);
	    // The start cell is added before this check, so it ends the walk as the last collected
	    // point.
	    if (x == rs.sx && y == rs.sy) {
		break;
	    }
	    int mx = x;
	    int my = y;
	    float min = minValue;

	    if (isNext(m, x - 1, y, minValue)) {
		min = m[x - 1][y];
		mx = x - 1;
	    }
	    if (isNext(m, x + 1, y, min)) {
		min = m[x + 1][y];
		mx = x + 1;
	    }
	    if (isNext(m, x, y + 1, min)) {
		min = m[x][y + 1];
		mx = x;
		my = y + 1;
	    }
	    if (isNext(m, x, y - 1, min)) {
		min = m[x][y - 1];
		mx = x;
		my = y - 1;
	    }

	    if (isNext(m, x - 1, y - 1, min)) {
		min = m[x - 1][y - 1];
		mx = x - 1;
		my = y - 1;
	    }

	    if (isNext(m, x + 1, y + 1, min)) {
		min = m[x + 1][y + 1];
		mx = x + 1;
		my = y + 1;
	    }

	    if (isNext(m, x - 1, y + 1, min)) {
		min = m[x - 1][y + 1];
		mx = x - 1;
		my = y + 1;
	    }

	    if (isNext(m, x + 1, y - 1, min)) {
		min = m[x + 1][y - 1];
		mx = x + 1;
		my = y - 1;
	    }

	    x = mx;
	    y = my;
	    // No neighbour was lower, so the walk stops here without reaching the start.
	    if (min == minValue) {
		end = false;
	    }
	    minValue = min;
	}

	// Points were collected from destination back to start; reversing gives start-first order.
	Collections.reverse(points);
	return points;
    }

    public void init(WallsAbstract wa) {
	// Runs only once; later calls keep the first walls' box and grid size.
	if (!initialized) {
	    initialized = true;
	    box = wa.getBoundingBox();
	    // One cell per CHECK_ACCURACY units plus one, e.g. a box 10.0 wide gives ceil(50) + 1 = 51
	    // columns.
	    _width = (int) Math
		    .ceil(((box.second.getX() - box.first.getX()) / CHECK_ACCURACY))
		    + 1;
	    _height = (int) Math
		    .ceil(((box.second.getY() - box.first.getY()) / CHECK_ACCURACY))
		    + 1;
	    createTable();
	    // Three Thinning passes are applied to the same routing cache that calculate later
	    // queries.
	    Thinning.executeThinning(getCache());
	    Thinning.executeThinning(getCache());
	    Thinning.executeThinning(getCache());
	}

    }

    boolean isInside(
	    int x,
	    int y)
    {
	return x >= 0 && x < _width && y >= 0 && y < _height;
    }

    boolean isNext(
	    float[][] m,
	    int nx,
	    int ny,
	    float d)
    {
	// Out-of-range neighbours never count as lower.
	return isInside(nx, ny) && m[nx][ny] < d;
    }

    boolean updateClosesPoint(
	    RoutingState rs,
	    int x,
	    int y)
    {
	final double checkX = x * CHECK_ACCURACY + box.first.getX()
		+ QUARTER_ACCURACY;
	final double checkY = y * CHECK_ACCURACY + box.first.getY()
		+ QUARTER_ACCURACY;
	final Point p = new Point(checkX, checkY);
	if (wallsCache.containts(p)) {
	    rs.nx = x;
	    rs.ny = y;
	    return true;
	}
	return false;
    }
   
    /**
     * Inclusive bounding-box test in world coordinates; unlike isInsideBuilding it does not
     * consult the walls.
     */
    protected boolean isInside(final Location l) {
	if (l.getX() < box.first.getX()) {
	    return false;
	}
	if (l.getX() > box.second.getX()) {
	    return false;
	}
	if (l.getY() < box.first.getY()) {
	    return false;
	}
	if (l.getY() > box.second.getY()) {
	    return false;
	}
	return true;
    }

    public Box getBox() {
        return box;
    }

    public BitTableCache getCache() {
        return wallsCache;
    }

    public int getHeight() {
        return _height;
    }

    public int getWidth() {
        return _width;
    }

    public boolean isInsideBuilding(Location l)
    {
	return walls.isInsideBuilding(l);
    }

    public boolean isPostProcessRoute() {
        return postProcessRoute;
    }

    public void setPostProcessRoute(boolean postProcessRoute) {
        this.postProcessRoute = postProcessRoute;
    }
    
    
}
