/*
 * Provides planar geometry helpers for polygons stored as flat x,y arrays, each closed implicitly
 * from its last vertex back to its first. Containment uses ray-crossing parity. Nearest-point
 * queries project the point onto every edge and keep the closest result. The Iterable overloads
 * combine several polygons: XOR for containment, so nested rings act as holes, and minimum
 * distance for the nearest point.
 */
package pl.jalbetor.lib.graphics;

import pl.jalbetor.lib.lang.MathUtils;

public class Graphics2DUtils {

	private Graphics2DUtils() {
	}

	/**
	 * @param points
	 *            xy pairs of points connected with vertices
	 */
	public static boolean contains(Iterable<double[]> points, double px, double py) {
		boolean contains = false;
		for (double[] polyline : points) {
			// With XOR, a point inside two overlapping rings counts as outside, so an inner ring
			// cuts a hole.
			contains = contains ^ contains(polyline, px, py);
		}
		return contains;
	}

	public static boolean contains(double[] polyOXY, double px, double py) {
		boolean contains = false;
		if (polyOXY.length >= 4) {
			// Shifts vertices so the test point is the origin. Starting from the last vertex makes
			// the first edge tested the closing one.
			double ax = polyOXY[polyOXY.length - 2] - px;
			double ay = polyOXY[polyOXY.length - 1] - py;
			for (int i = 0; i < polyOXY.length - 1; i += 2) {
				double bx = polyOXY[i] - px;
				double by = polyOXY[i + 1] - py;
				if (intersects(ax, ay, bx, by)) {
					contains = !contains;
				}
				ax = bx;
				ay = by;
			}
		}
		return contains;
	}
	
	/**
	 * @return whether the edge from (x1, y1) to (x2, y2) crosses the
	 *         non-negative x axis
	 */
	public static boolean intersects(double x1, double y1, double x2, double y2) {
		// An edge counts as crossing when one endpoint is at or above the axis and the other is
		// below. Mixing >= with < makes a vertex lying exactly on the axis count for only one of
		// its two edges. The crossing lies at x = (x1·y2 − y1·x2)/(y2 − y1), and each
		// cross-product test checks x ≥ 0 given the sign of that denominator.
		if (y1 >= 0) {
			return y2 < 0 && x1 * y2 <= y1 * x2;
		} else {
			return y2 >= 0 && x1 * y2 >= y1 * x2;
		}
	}

	/**
	 * @param points
	 *            xy pairs of points connected with vertices
	 */
	public static double[] findNearest(Iterable<double[]> points, double px, double py) {
		double[] nearest = null;
		double minDist = Double.MAX_VALUE;
		for (double[] polyline : points) {
			double[] polyNearest = findNearest(polyline, px, py);
			// Empty polygons give null and are skipped.
			if (polyNearest == null) {
				continue;
			}
			double dist = MathUtils.dLength(polyNearest[0] - px, polyNearest[1] - py);
			if (dist < minDist) {
				minDist = dist;
				nearest = polyNearest;
			}
		}
		return nearest;
	}
	
	public static double[] findNearest(double[] polyOXY, double px, double py) {
		double[] nearest = null;
		double minDist = Double.MAX_VALUE;
		// A single vertex is returned as-is, and an empty array gives null.
		if (polyOXY.length >= 4) {
			double ax = polyOXY[polyOXY.length - 2];
			double ay = polyOXY[polyOXY.length - 1];
			for (int i = 0; i < polyOXY.length; i += 2) {
				double bx = polyOXY[i];
				double by = polyOXY[i + 1];
				double[] nearestOnEdge = findNearest(px, py, ax, ay, bx, by);
				double dist = MathUtils.dLength(nearestOnEdge[0] - px, nearestOnEdge[1] - py);
				if (dist < minDist) {
					nearest = nearestOnEdge;
					minDist = dist;
				}
				ax = bx;
				ay = by;
			}
		} else if (polyOXY.length >= 2) {
			nearest = new double[] { polyOXY[0], polyOXY[1] };
		}
		return nearest;
	}
	
	/**
	 * Clamps the projection parameter t of p onto a→b to [0,1]. Example: a=(0,0), b=(2,0), p=(1,5)
	 * gives t=0.5 and (1,0); p=(3,1) gives t=1.5 and (2,0). A zero-length edge returns a.
	 */
	public static double[] findNearest(double px, double py, double ax, double ay, double bx, double by) {
		double sx = bx - ax;
		double sy = by - ay;
		double rx = px - ax;
		double ry = py - ay;
		double d = sx * sx + sy * sy;
		if (d == 0) {
			return new double[] { ax, ay };
		}
		double t = (rx * sx + ry * sy) / d;
		if (t <= 0) {
			return new double[] { ax, ay };
		} else if (t >= 1) {
			return new double[] { bx, by };
		} else {
			return new double[] { ax + sx * t, ay + sy * t };
		}
	}
	
	/**
	 * @return distance from the segment from (p1x, p1y) to (p2x, p2y) to the
	 *         point (px, py)
	 */
	public static double distance(int px, int py, double p1x, double p1y, double p2x, double p2y) {
        // Uses the same clamped projection as findNearest, but returns the length of the offset
        // from the nearest segment point to p.
        final double psdx = p2x - p1x, psdy = p2y - p1y;
        final double dpsx = px - p1x, dpsy = py - p1y;
        double d = psdx*psdx + psdy*psdy;
        if (d == 0) {
            return MathUtils.dLength(dpsx, dpsy);
        }
        double t = (dpsx * psdx + dpsy * psdy) / d;
        if (t <= 0) {
            return MathUtils.dLength(dpsx, dpsy);
        } else if (t >= 1) {
            return MathUtils.dLength(px - p2x, py - p2y);
        } else {
            return MathUtils.dLength(dpsx - t * psdx, dpsy - t * psdy);
        }
    }
}
