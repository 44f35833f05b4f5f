/*
 * Static, stateless geometry helpers over Shape and Walls: an even-odd point-in-polygon test built
 * on a single-edge ray check, per-point shape counting built on that test, line-segment
 * intersection, and axis-aligned bounding boxes.
 */
package pl.jalbetor.ips.supportmanager.walls;

import java.util.ArrayList;

import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.model.Walls;

public class WallsAlgorithms {

	public static boolean contains(Shape shp, Point p) {
		boolean result = false;

		ArrayList<Point> vs = shp.getPoints();
		int c = vs.size();

		if (c >= 2) {
			// Vertices are shifted so p is the origin, and the walk starts from the last vertex so
			// the closing edge back to the first is tested; fewer than two vertices give false.
			double lastx = vs.get(0 + c - 1).getX() - p.getX(), lasty = vs.get(0 + c - 1).getY() - p.getY(), curx, cury;

			for (int i = 0; i < c; i++) {
				curx = vs.get(i).getX() - p.getX();
				cury = vs.get(i).getY() - p.getY();

				// Each edge crossing the ray from p toward +x flips the result, so an odd count
				// means inside.
				if (intersects(lastx, lasty, curx, cury))
					result = !result;

				lasty = cury;
				lastx = curx;
			}
		}

		return result;
	}

	/**
	 * 
	 * @param p1
	 *            Point 1
	 * @param q1
	 *            Point 1'
	 * @param p2
	 *            Point 2
	 * @param q2
	 *            Point 2'
	 * 
	 * @return If the line segments intersect, return TRUE, otherwise return
	 *         FALSE.
	 */
	public static boolean doIntersect(Point p1, Point q1, Point p2, Point q2) {

		float a1 = (float) (p1.getX() * q1.getY() - p1.getY() * q1.getX());
		float a2 = (float) (p1.getX() - q1.getX());
		float b1 = (float) (p2.getX() - q2.getX());
		float b2 = (float) (p1.getY() - q1.getY());
		float b3 = (float) (p2.getY() - q2.getY());
		float c1 = (float) (p2.getX() * q2.getY() - p2.getY() * q2.getX());

		float denom = a2 * b3 - b2 * b1;

		// Near-parallel segments, including collinear overlapping ones, count as not intersecting;
		// the tolerance is absolute.
		if (denom < 0.001 && denom > -0.001)
			return false;

		// Line intersection from determinants: for (0,0)-(2,2) and (0,2)-(2,0), a1 = 0, c1 = -4
		// and denom = -8, giving Px = Py = 1, which lies within both segments' ranges.
		float Px = (b1 * a1 - a2 * c1) / denom;
		float Py = (a1 * b3 - b2 * c1) / denom;

		// Check Px
		if (Px < Math.min(p1.getX(), q1.getX()) || Px > Math.max(p1.getX(), q1.getX()))
			return false;
		if (Px < Math.min(p2.getX(), q2.getX()) || Px > Math.max(p2.getX(), q2.getX()))
			return false;

		// Check Py
		if (Py < Math.min(p1.getY(), q1.getY()) || Py > Math.max(p1.getY(), q1.getY()))
			return false;
		if (Py < Math.min(p2.getY(), q2.getY()) || Py > Math.max(p2.getY(), q2.getY()))
			return false;

		return true;
	}

	public static Box getBoundingBox(Walls map) {

		int count = map.getShapes().size();

		Point first = null;
		Point second = null;

		if (count > 0 && map.getShapes().get(0).getPoints().size() > 0) {
			Point start = map.getShapes().get(0).getPoints().get(0);
			first = new Point(start.getX(), start.getY());
			second = new Point(start.getX(), start.getY());
		}
		for (Shape shp : map.getShapes()) {
			for (int i = 0; i < shp.getPoints().size(); i++) {
				Point p = shp.getPoints().get(i);

				if (second != null && first != null) {
					// An else-if is enough: a point beyond the current maximum cannot also be
					// below the minimum.
					if (second.getX() < p.getX())
						second.setX(p.getX());
					else if (first.getX() > p.getX())
						first.setX(p.getX());

					if (second.getY() < p.getY())
						second.setY(p.getY());
					else if (first.getY() > p.getY())
						first.setY(p.getY());

				}

			}
		}

		// With no shapes, or an empty first shape, both corners stay null.
		return new Box(first, second);
	}

	public static int intersects(ArrayList<Shape> shapes, Point a, Point b) {
		int intersectNumber = 0;
		for (int i = 0; i < shapes.size(); i++) {
			ArrayList<Point> pts = shapes.get(i).getPoints();
			// Only consecutive vertex pairs are tested, so the edge from the last vertex back to
			// the first counts only when a shape repeats its first vertex.
			for (int j = 0; j < pts.size() - 1; j++) {
				if (doIntersect(a, b, pts.get(j), pts.get(j + 1)))
					intersectNumber++;
			}
		}

		return intersectNumber;
	}

	public static boolean intersects(double x1, double y1, double x2, double y2) {
		// Half-open rule: y >= 0 is one side and y < 0 the other, so a vertex on the ray is
		// counted for exactly one of its two edges. The cross-product check keeps the crossing
		// only when its x is at or to the right of p.
		if (y1 >= 0) {
			if (y2 < 0 && x1 * y2 <= y1 * x2)
				return true;
		}
		else {
			if (y2 >= 0 && x1 * y2 >= y1 * x2)
				return true;
		}
		return false;
	}

	public static boolean isInWall(Walls walls, Point p, boolean initialFlip) {
		int intersectNumber = 0;
		for (int i = 0; i < walls.getShapes().size(); i++) {
			if (contains(walls.getShapes().get(i), p)) {
				intersectNumber++;
			}
			// Returns false as soon as two shapes contain p, and true when zero or one does.
			if (intersectNumber >= 2)
				return false;
		}

		return true;
	}

	public static int isInWallCounter(Walls walls, Point p) {
		int intersectNumber = 0;
		for (int i = 0; i < walls.getShapes().size(); i++) {
			if (contains(walls.getShapes().get(i), p)) {
				intersectNumber++;
			}
			if (intersectNumber >= 2)
				break;
		}

		return intersectNumber;
	}

	public static Box getBoundingBox(Shape shape) {

		Point first = null;
		Point second = null;

		ArrayList<Point> pts = shape.getPoints();

		if (pts.size() > 0) {
			first = new Point(pts.get(0));
			second = new Point(pts.get(0));

			for (int i = 1; i < pts.size(); i++) {
				if (second.getX() < pts.get(i).getX())
					second.setX(pts.get(i).getX());
				else if (first.getX() > pts.get(i).getX())
					first.setX(pts.get(i).getX());

				if (second.getY() < pts.get(i).getY())
					second.setY(pts.get(i).getY());
				else if (first.getY() > pts.get(i).getY())
					first.setY(pts.get(i).getY());
			}
		}

		return new Box(first, second);
	}

}
