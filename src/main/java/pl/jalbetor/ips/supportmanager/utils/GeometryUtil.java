package pl.jalbetor.ips.supportmanager.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.model.Walls;
import pl.jalbetor.ips.pack.utils.PackGeometryUtils;
import pl.jalbetor.ips.supportmanager.walls.Box;
import pl.jalbetor.ips.supportmanager.walls.WallsAlgorithms;

public class GeometryUtil extends PackGeometryUtils  {

	
	/**
	 * Computes the convex hull of the given points by gift wrapping: starting from the
	 * lowest point, each step takes the point with the smallest polar angle that is not
	 * below the angle of the previous step.
	 * 
	 * @param shapes - input points
	 * @return convex hull points
	 */
	public static ArrayList<Point> calculateConvexHull( List<Point> shapes){
		
		// With no points, N is 0 and the result holds just the default Point created for minP.
		ArrayList<Point> main=new ArrayList<>();
		
		
		final int N = shapes.size(); 
	    double dx1, dy1; 
	    double angle; 
	    int i, mini; 
	 
	    double PI2 = 2 * Math.PI; 
	 
	    Point minP = new Point();

	    mini = 0; 
	    // Start point is the lowest Y; ties go to the largest X.
	    for(i = 0; i < N; i++) 
	    { 
	        if(i == 0) 
	        { 
	            minP = shapes.get(i); 
	            mini = i; 
	        }
	        else if(shapes.get(i).getY() < minP.getY()) 
	        { 
	        	minP = shapes.get(i); 
	            mini = i; 
	        }
	        else if(shapes.get(i).getY() == minP.getY())  { 
	            if(shapes.get(i).getX() > minP.getX()) 
	            { 
	            	minP = shapes.get(i);
	                mini = i; 
	            } 
	        } 
	    } 
	    
	    main.add(minP); 
	    
	    double angleFirst = 0; 
	    double angleSum = 0; 
	    Point startP=minP;
	    
	    // Runs at most N steps. Each step takes the smallest angle not below the previous step's
	    // angle, so the walk turns counter-clockwise.
	    for(i = 0; i < N; i++) 
	    { 
	        angleFirst = angleSum; 
	        angleSum = PI2; 
	        for(int k = 0; k < N; k++) 
	        { 
	            // Skips copies of the current point, whose angle is undefined.
	            if(startP.getX() == shapes.get(k).getX() && startP.getY() == shapes.get(k).getY()) 
	                continue; 
	 
	            dx1 = shapes.get(k).getX() - startP.getX(); 
	            dy1 = shapes.get(k).getY() - startP.getY(); 
	 
	            angle = FastMath.atan2(dy1, dx1); 
	            // Negative angles are shifted up by 2π, so all angles lie in one increasing range
	            // starting at the +x axis.
	            if(angle < 0) 
	                angle += PI2; 
	 
	            if(angleFirst > angle) 
	                continue; 
	            
	            
	            // Strict comparison: of points at equal angle, the first in the list wins.
	            if(angle < angleSum) 
	            { 
	                angleSum = angle; 
	                mini = k; 
	            } 
	        } 
	        
	        startP=shapes.get(mini); 
	        main.add(startP); 
	        
	        
	        // Reaching the start again closes the hull; the repeat is dropped, so the result is
	        // not a closed ring.
	        if(startP.getX() == minP.getX() && startP.getY() == minP.getY()) {
	        	main.remove(main.size()-1);
	        }
	    } 
	    
	    return main;
		
	}
	
	/**
	 * Returns the area of a polygon.
	 * 
	 * @param polygon - input polygon
	 * @return the polygon's area
	 */
	public static double calculatePolygonArea(Shape polygon) {

		ArrayList<Point> coords = polygon.getPoints();
		// Shoelace formula. It expects the last point to repeat the first, because it does not
		// wrap. Unit square (0,0),(1,0),(1,1),(0,1),(0,0): sum 2, area 1.
		final int N = coords.size() - 1;

		double area = 0.0;
		for (int i = 0; i < N; i++) {
			area += coords.get(i).getX() * coords.get(i + 1).getY() - coords.get(i + 1).getX() * coords.get(i).getY();
		}
		area = area / 2.0;

		// abs makes the result independent of winding direction.
		return Math.abs(area);
	}

	/**
     * Calculates distance between two geometry points of the 2D surface
     * 
     * @param point1 - first point
     * @param point2 - second point
     * @return distance between two points
     */
	public static float distanceBetweenTwoPointF(Point point1, Point point2) {

		return (float) Math.sqrt((point1.getX() - point2.getX()) * (point1.getX() - point2.getX()) + (point1.getY() - point2.getY()) * (point1.getY() - point2.getY()));
	}

	/**
	 * Strict > keeps the first of equally large shapes; zero-area shapes are never chosen. Returns
	 * a deep copy, so callers may modify it.
	 */
	private static Shape findBigestShape(Walls walls) {
		Shape bigestShape = null;
		double bigestSurface = 0.0d;
		for (Shape s : walls.getShapes()) {

			double surface = calculatePolygonArea(s);
			if (surface > bigestSurface) {
				bigestSurface = surface;
				bigestShape = s;
			}

		}
		return bigestShape == null ? null : bigestShape.createDeepCopy();
	}

	/**
	 * Returns the walls bounding box points.
	 * 
	 * @param walls - walls object
	 * @return the bounding box shape
	 */
	public static Shape getBoundingBox(Walls walls) {

		// Null when walls is null or has no shapes.
		Shape bbShape = null;
		if (walls != null && walls.getShapes().size() > 0) {
			bbShape = new Shape();
			Box boundingBox = WallsAlgorithms.getBoundingBox(walls);
			Point p1 = boundingBox.getFirst();
			Point p2 = boundingBox.getSecond();
			ArrayList<Point> points = new ArrayList<Point>();
			bbShape.setPoints(points);
			// Five points: the corners plus p1 again, so the box is a closed ring.
			bbShape.addPoint(new Point(p1));
			bbShape.addPoint(new Point(p1.getX(), p2.getY()));
			bbShape.addPoint(new Point(p2));
			bbShape.addPoint(new Point(p2.getX(), p1.getY()));
			bbShape.addPoint(new Point(p1));
		}
		return bbShape;
	}

	/**
	 * Returns the walls convex hull.
	 * 
	 * @param walls - walls object
	 * @return the convex hull shape
	 */
	public static Shape getConvexHull(Walls walls) {
		Shape convexHull = null;

		if (walls != null && walls.getShapes().size() > 0) {
			

			convexHull= new Shape();
			
			convexHull.setPoints(calculateConvexHull(walls.getShapes()));	
			
		}

		return convexHull;
	}

	/**
	 * Returns external walls shape.
	 * 
	 * @param walls - walls object
	 * @return external walls shape
	 */
	public static Shape getExternalWall(Walls walls) {
		if (walls == null || walls.getShapes().size() <= 0) {
			return null;
		}
		return findBigestShape(walls);
	}

	/**
	 * Extracts all points of a given polygon that lie within smaller polygon.
	 * 
	 * @param outerPolygon - big polygon
	 * @param innerPolygon - small polygon
	 * @return array of points inside innerPolygon
	 */
	public static ArrayList<Point> getInternalPoints(Shape outerPolygon, Shape innerPolygon) {
		ArrayList<Point> internalPoints = new ArrayList<Point>();
		// The last point is skipped as the repeat of the first.
		for (int i = 0; i < outerPolygon.getPoints().size() - 1; i++) {
			Point p = outerPolygon.getPoints().get(i);
			if (checkPointAndPolygonRelation(innerPolygon.getPoints(), p) == true) {
				internalPoints.add(new Point(p));
			}
		}
		return internalPoints;
	}

	/** 
     * Check if line between points p1 and p2 intersects line between points p3 and p4 
     * 
     * @param p1 - first point of first line
     * @param p2 - second point of first line
     * @param p3 - first point of second line
     * @param p4 - second point of second line
     * @return intersection point (or null if the segments do not intersect)
     */
	public static Point getLineIntersectionPoint(Point p1, Point p2, Point p3, Point p4) {

		double s1_x, s1_y, s2_x, s2_y, s, t, denomitator;

		s1_x = p2.getX() - p1.getX();
		s1_y = p2.getY() - p1.getY();
		s2_x = p4.getX() - p3.getX();
		s2_y = p4.getY() - p3.getY();

		// Zero for parallel or collinear segments. s and t then become NaN or infinite, every test
		// fails and null is returned.
		denomitator = (-s2_x * s1_y + s1_x * s2_y);

		s = (-s1_y * (p1.getX() - p3.getX()) + s1_x * (p1.getY() - p3.getY())) / denomitator;
		t = (s2_x * (p1.getY() - p3.getY()) - s2_y * (p1.getX() - p3.getX())) / denomitator;

		// Collision detected
		if (s >= 0 && s <= 1 && t >= 0 && t <= 1)
			return new Point(p1.getX() + (t * s1_x), p1.getY() + (t * s1_y));

		return null;
	}

	/** 
     * Compute the 2D polygon centroid.
     * Assumes that all Polygon vertices lie in a 2D plane.
     * 
     * @param vertexAndRepeat - array of polygon point, with last point being the repeat of the first point
     * @return polygon centroid
     */
	public static Point getPolygonCentroid(ArrayList<Point > vertexAndRepeat) {

		double deltaCenterX = 0.0f, deltaCenterY = 0.0f, sumArea = 0.0f;
		final int lastIndex = vertexAndRepeat.size() - 1;

		// Needs a closed ring. Unit square: sumArea 2, areaDev 6, X sum 3, so centroid X is 0.5.
		for (int i = 0; i < lastIndex; i++)
		{
			final Point v0 = vertexAndRepeat.get(i);
			final Point v1 = vertexAndRepeat.get(i + 1);
			
			
			final double triangleSurface = v0.getX() * v1.getY() - v1.getX() * v0.getY();

			deltaCenterX += (v0.getX() + v1.getX()) * triangleSurface;
			deltaCenterY += (v0.getY() + v1.getY()) * triangleSurface;
			sumArea += triangleSurface;
		}

		// Winding direction cancels, since the numerators and the area flip sign together.
		final double areaDev = 6.0 * (sumArea / 2.0);
		deltaCenterX /= areaDev;
		deltaCenterY /= areaDev;

		return new Point(deltaCenterX, deltaCenterY);
	}

	/**
	 * Returns array of all intersection points of given two polygons.
	 * 
	 * @param polygon1 - first polygon
	 * @param polygon2 - second polygon
	 * @return intersection points
	 */
	public static ArrayList<Point> getPolygonsIntersections(Shape polygon1, Shape polygon2) {
		ArrayList<Point> interestionPoints = new ArrayList<Point>();

		ArrayList<Point> point1 = polygon1.getPoints();
		ArrayList<Point> point2 = polygon2.getPoints();

		for (int i = 0; i < point1.size(); i++) {
			for (int j = 0; j < point2.size(); j++) {
				final Point line1_pt1 = point1.get(i);
				// The modulo wraps the last point to the first. For a closed ring that closing
				// segment has zero length and adds nothing.
				final Point line1_pt2 = point1.get((i + 1) % point1.size());
				final Point line2_pt1 = point2.get(j);
				final Point line2_pt2 = point2.get((j + 1) % point2.size());

				// Get segment intersection point & return
				final Point intersect = getLineIntersectionPoint(line1_pt1, line1_pt2, line2_pt1, line2_pt2);
				// A hit at a shared vertex is found by both adjacent edges, so it may appear
				// twice.
				if (intersect != null)
					interestionPoints.add(intersect);
			}
		}

		return interestionPoints;
	}

	/**
	 * Returns the distance between two points
	 * 
	 * @param v1
	 * @param v2
	 * @return distance between two points
	 */
	public static double getTwoPointsDistance(Point v1, Point v2) {
		return FastMath.sqrt(FastMath.pow(v1.getX() - v2.getX(), 2) + FastMath.pow(v1.getY() - v2.getY(), 2));
	}

	/**
	 * Returns the shortest distance from a point p to a line defined by the endpoints p1, p2.
	 * 
	 * @param p
	 * @param p1
	 * @param p2
	 * @return the shortest distance
	 */
	public static float shortestDistanceofPointToLine(Point p, Point p1, Point p2) {
		final float a = distanceBetweenTwoPointF(p, p1);
		final float b = distanceBetweenTwoPointF(p, p2);
		final float c = distanceBetweenTwoPointF(p1, p2);

		// Distances within 1e-6 count as zero.
		if (a <= 0.000001 || b <= 0.000001)
			return 0;

		if (c <= 0.000001)
			return b;

		if (a * a >= b * b + c * c)
			return b;
		if (b * b >= a * a + c * c)
			return a;

		// Heron's formula; s is the half perimeter.
		double s = (a + b + c) / 2;
		return (float) (2 * Math.sqrt((s - a) * s * (s - b) * (s - c)) / c);
	}
	
	
	
	/**
	 * Pools the points of every shape, repeated closing points included. Copies of the current
	 * point are skipped by the hull.
	 */
	public static ArrayList<Point> calculateConvexHull(ArrayList<Shape> shapes) {
		
		ArrayList<Point> points=new ArrayList<>();
		
		for (Shape shape : shapes) {

			points.addAll(shape.getPoints());
		}
		
		
		return calculateConvexHull((List<Point>) points);
	}
}
