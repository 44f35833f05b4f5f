/*
 * Plane geometry helpers: ray-crossing point-in-polygon tests, an even-odd combination of contours
 * so inner ones act as holes, point-to-segment distance and segment intersection tests.
 */
package pl.jalbetor.ips.supportmanager.routing.utils;

import org.apache.commons.math3.util.Precision;

import java.util.List;

public class Graph2DUtils {
	
    // polygon is array of doubles {x0,y0,x1,y1,x2,y2} 
    public static boolean contains(double[] polygon, double x, double y) {
        boolean result = false;
        if (polygon.length>=4) {
            double px0 = polygon[polygon.length-2];
            double py0 = polygon[polygon.length-1];
            double px1, py1;
            for (int i=0; i<polygon.length-1; py0=py1, px0=px1) {
                px1 = polygon[i++];
                py1 = polygon[i++];
                if (intersects(px0-x, py0-y, px1-x, py1-y)) {
                    result = !result;
                }
            }
        }
        return result;
    }

    public static double dLength(double... vector)
    {
    	double dLength = 0;
    	for(double d: vector)
    	{
    		dLength += d*d;
    	}
    	dLength = Math.sqrt(dLength);
    	return dLength;
    }
    
    /**
     * param is the point's projected fraction along the segment, clamped to an end outside 0..1; a
     * zero-length segment keeps -1 and uses its first end. E.g. (1,1) against (0,0)-(2,0): param
     * 0.5, nearest (1,0), distance 1.
     */
    public static double distance(int pointX, int pointY, double lineX1, double lineY1, double lineX2, double lineY2) {

        double A = pointX - lineX1;
        double B = pointY - lineY1;
        double C = lineX2 - lineX1;
        double D = lineY2 - lineY1;

        double dot = A * C + B * D;
        double len_sq = C * C + D * D;
        double param = -1;
        if (len_sq != 0) //in case of 0 length line
            param = dot / len_sq;

        double xx, yy;

        if (param < 0) {
            xx = lineX1;
            yy = lineY1;
        }
        else if (param > 1) {
            xx = lineX2;
            yy = lineY2;
        }
        else {
            xx = lineX1 + param * C;
            yy = lineY1 + param * D;
        }

        double dx = pointX - xx;
        double dy = pointY - yy;
        return dLength(dx, dy);
    }
    
    /**
     * XOR means a point inside an even number of contours counts as outside; an empty list gives
     * false.
     */
    public static boolean contains(List<double[]> contours, double x, double y)
    {
    	boolean contain = false;
    	for(double[] contour: contours)
    	{
    		boolean contains = contains(contour,x,y);
    		contain ^= contains;
    	}
    	return contain;
    }

    /**
     * y exactly 0 counts as above the axis, so a boundary passing through a vertex on the ray is
     * not counted twice.
     */
    public static boolean intersects(double px, double py, double cx, double cy)
    {
        //Checks whether the segment (px,py)-(cx,cy) crosses the non-negative x half-axis
        if (py<0) {
            return (cy>=0 && px*cy>=py*cx);
        } else {
            return (cy<0 && px*cy<=py*cx);
        }
    }
    
	public static boolean intersects(double a1, double a2, double b1, double b2, double c1, double c2)
	{
		//Segment (0,0)-(a1,a2) against segment (b1,b2)-(c1,c2)
		if(a1==0 && a2==0)
		{
			//Both ends on the x axis: origin has to lie between them
			if(b2 == 0 && c2 == 0)
				return b1<=0 && c1>=0 || b1>=0 && c1<=0;
			
			//Ends on opposite sides of the x axis and collinear with the origin
			if(b2 <=0 && c2>=0 || b2 >=0 && c2<=0)
			{
				// A zero cross product puts B, C and the origin on one line, so with the ends on
				// opposite sides the origin lies on BC.
				double bc = b1*c2;
				double cb = c1*b2;
				if (Precision.equals(bc, cb, 2.0 * Precision.EPSILON))
					return true;
			}
			return false;
		}
		//Coordinates of B and C along and across the direction of A
		double lengthSq = a1*a1 + a2*a2;
		double bAlong = a1*b1 + a2*b2;
		double negA2 = -a2;
		double bAcross = negA2*b1 + a1*b2;
		double cAlong = a1*c1 + a2*c2;
		double cAcross = negA2*c1 + a1*c2;
		if (cAcross > 0 && bAcross <= 0)
		{
			double along = bAlong - (cAlong - bAlong) * bAcross / (cAcross - bAcross);
			return along >= 0 && along <= lengthSq;
		}
		if (bAcross > 0 && cAcross <= 0)
		{
			// Division-free form: scaled is along times (cAcross - bAcross), which is negative
			// here, so the bounds flip.
			double scaled = bAlong * cAcross - cAlong * bAcross;
			return scaled <= 0 && scaled >= lengthSq * (cAcross - bAcross);
		}
		if (cAcross > 0 && bAcross <= 0)
		{
			double scaled = bAlong * cAcross - cAlong * bAcross;
			return scaled >= 0 && scaled <= lengthSq * (cAcross - bAcross);
		}
		// Collinear case: true when bAlong..cAlong overlaps 0..lengthSq.
		if (bAcross == 0 && cAcross == 0)
		{
			return bAlong <= lengthSq && cAlong >= 0 || bAlong >= 0 && cAlong <= lengthSq;
		}
    	return false;
	}
}
