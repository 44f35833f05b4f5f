/*
 * Splits wall shapes where they meet the largest-area shape. That shape is removed from a copy of
 * the list, each other shape is cut against it, and the largest is appended unchanged. A cut
 * collects the shapes' mutual crossing points and internal points from GeometryUtil, orders them
 * by angle and triangulates them with poly2tri. It keeps the triangles whose centroid passes
 * PackGeometryUtils.checkPointAndPolygonRelation against the cut shape, then merges them with
 * java.awt.geom.Area into one Shape per closed region. detectIntersections only reports whether
 * any crossing exists.
 */
package pl.jalbetor.ips.supportmanager.walls;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.utils.PackGeometryUtils;
import pl.jalbetor.ips.supportmanager.utils.GeometryUtil;

import org.poly2tri.geometry.polygon.Polygon;
import org.poly2tri.geometry.polygon.PolygonPoint;

public class WallsPreprocessor {
	private static ArrayList<Shape> cutWall(Shape shapeA, Shape shapeB) {
		ArrayList<Point> border = GeometryUtil.getPolygonsIntersections(shapeB, shapeA);
		// No crossing points means shapeB is returned whole in a one-element list.
		if (border.size() == 0) {
			return new ArrayList<Shape>(Arrays.asList(shapeB));
		} else {
			ArrayList<Point> shapeBInternalPoints = GeometryUtil.getInternalPoints(shapeB, shapeA);
			ArrayList<Point> shapeAInternalPoints = GeometryUtil.getInternalPoints(shapeA, shapeB);
			shapeBInternalPoints.addAll(border);
			shapeBInternalPoints.addAll(shapeAInternalPoints);
			// Angular order turns the scattered points into one polygon outline for the
			// triangulator.
			sortPointsClockwise(shapeBInternalPoints);

			ArrayList<ArrayList<Point>> triangles = findTriangles(shapeBInternalPoints);
			return getInternalTriangles(triangles, shapeB);
		}
	}

	public static List<Shape> cutWalls(List<Shape> shapesList) {
		// Copied because findLargestShape removes its pick from the list it gets.
		var shapes = new ArrayList<>(shapesList);
		var largestShape = findLargestShape(shapes);
		var purgedShapes = cutWalls(largestShape, shapes);
		// The largest shape goes last, after the pieces cut from the others.
		purgedShapes.add(largestShape);
		return purgedShapes;
	}
	
	
	public static boolean detectIntersections(List<Shape> shapesList) {
		var shapes = new ArrayList<>(shapesList);
		var largestShape = findLargestShape(shapes);
		for(var shape : shapesList) {
			var border = GeometryUtil.getPolygonsIntersections(shape, largestShape);
			if(border.size() > 0) {
				return true;
			}
		}
		return false;
	}

	private static Shape findLargestShape(List<Shape> shapes) {
		double largestArea = 0;
		// Only strictly positive areas can win, and on ties the earlier shape is kept.
		int largestShapeIndex = -1;

		for (int i = 0; i < shapes.size(); i++) {
			double shapeArea = GeometryUtil.calculatePolygonArea(shapes.get(i));
			if (shapeArea > largestArea) {
				largestArea = shapeArea;
				largestShapeIndex = i;
			}
		}

		Shape tempShape = shapes.get(largestShapeIndex);
		// The largest shape is removed from the list passed in, so cutWalls never cuts it against
		// itself.
		shapes.remove(largestShapeIndex);
		return tempShape;
	}


	private static ArrayList<ArrayList<Point>> findTriangles(ArrayList<Point> pts) {
		ArrayList<PolygonPoint> points = new ArrayList<PolygonPoint>();

		for (var pt : pts) {
			// Points are handed to poly2tri in list order, with z fixed at 0.0.
			points.add(new PolygonPoint(pt.getX(), pt.getY(), 0.0));
		}

		var triangulator = new Polygon(points);
		org.poly2tri.Poly2Tri.triangulate(triangulator);
		var triangles = triangulator.getTriangles();

		var triPointsList = new ArrayList<ArrayList<Point>>();
		for (org.poly2tri.triangulation.delaunay.DelaunayTriangle triangle : triangles) {
			var triPoints = new ArrayList<Point>();
			var coordinates = triangle.points;
			// the first vertex is repeated to close the triangle
			for (int j = 0; j < 4; j++) {
				var ndx = j % 3;
				triPoints.add(new Point(coordinates[ndx].getX(), coordinates[ndx].getY()));
			}
			triPointsList.add(triPoints);
		}
		return triPointsList;
	}

	public static List<Area> getAreas(Area ar) {
		var pIterator = ar.getPathIterator(null);
		List<Area> res = new ArrayList<>();
		Path2D.Float p2f = new Path2D.Float();
		// Each run from SEG_MOVETO to SEG_CLOSE becomes its own Area; other segment kinds are
		// drawn as straight lines to their first coordinate pair.
		while (!pIterator.isDone()) {
			float[] coords = new float[2];
			int type = pIterator.currentSegment(coords);
			if (type == PathIterator.SEG_MOVETO) {
				p2f.moveTo(coords[0], coords[1]);
			} else if (type == PathIterator.SEG_CLOSE) {
				res.add(new Area(p2f));
				p2f.reset();
			} else {
				p2f.lineTo(coords[0], coords[1]);
			}
			pIterator.next();
		} 
		return res;
	}

	public static ArrayList<Shape> getInternalTriangles(ArrayList<ArrayList<Point>> tris, Shape cuttedShape) {
		ArrayList<Shape> resTris = new ArrayList<>();
		
		var areas = new ArrayList<Area>();
		for (var polygonPointList : tris) {
			var polygonCenter = GeometryUtil.getPolygonCentroid(polygonPointList);
			// Triangles are kept or dropped whole, depending on whether their centroid passes the
			// relation check against the cut shape's points.
			if (PackGeometryUtils.checkPointAndPolygonRelation(cuttedShape.getPoints(), polygonCenter)) {
				var polygon = new GeneralPath(Path2D.WIND_NON_ZERO, 4);
				polygon.moveTo(polygonPointList.get(0).getX(), polygonPointList.get(0).getY());
		        for (int index = 1; index < 4; index++) {
		        	var ind = index % 3;
		            polygon.lineTo(polygonPointList.get(ind).getX(), polygonPointList.get(ind).getY());
		        }
		        areas.add(new Area(polygon));
			}
		}
		
		// The first area is also the accumulator; adding it to itself leaves the union unchanged.
		Area a = areas.get(0);
		for (var pol : areas) {
			a.add(pol);
		}
		
		var polygonAreas = getAreas(a);

		for (Area polygonArea : polygonAreas) {
			var ptI = polygonArea.getPathIterator(null);
			var points = new Shape();
			while(!ptI.isDone()) {
				float[] point = new float[2];
			    ptI.currentSegment(point);
			    var pt = new Point(point[0], point[1]);
			    points.addPoint(pt);
			    ptI.next();
			}
			// SEG_CLOSE writes no coordinates, so its fresh zero array adds a point at (0, 0);
			// removing the last point drops it.
			points.getPoints().remove(points.getPoints().size() - 1);
			resTris.add(points);
			 
		}
		return resTris;
	}

	public static void sortPointsClockwise(ArrayList<Point> pts) {
		double sumOfX = 0;
		double sumOfY = 0;

		for (var point : pts) {
			sumOfX += point.getX();
			sumOfY += point.getY();
		}

		// The centroid is the plain mean of the points.
		var center = new Point(sumOfX / pts.size(), sumOfY / pts.size());

		// Orders by descending angle of each point's offset from the centroid.
		// Points in the same direction from the centroid compare equal.
		pts.sort((point1, point2) -> {
			// Around centroid (0,0), the points (1,0), (0,1) and (-1,0) have angles 0, pi/2 and
			// pi, so they sort as (-1,0), (0,1), (1,0).
			double angle1 = Math.atan2(point1.getY() - center.getY(), point1.getX() - center.getX());
			double angle2 = Math.atan2(point2.getY() - center.getY(), point2.getX() - center.getX());
			return Double.compare(angle2, angle1);
		});
	}

	private static ArrayList<Shape> cutWalls(Shape largestShape, List<Shape> shapeB) {
		ArrayList<Shape> resList = new ArrayList<Shape>();
		for (var shape : shapeB) {
			// Pieces from each shape are appended in input order.
			resList.addAll(cutWall(largestShape, shape));
		}
		return resList;
	}
}
