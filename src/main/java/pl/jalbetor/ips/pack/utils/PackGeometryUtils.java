package pl.jalbetor.ips.pack.utils;

import java.util.List;

import pl.jalbetor.ips.pack.model.Point;

public class PackGeometryUtils {

    // Ray casting: the result flips for every polygon edge crossed by a ray from the point
    public static boolean checkPointAndPolygonRelation(List<Point> vertexes, Point point) {
        boolean c = false;
        Point lastV = vertexes.get(vertexes.size()-1);
        for (Point v : vertexes) {
            boolean lastYGreater = lastV.getY() > point.getY();
            boolean currYGreater = v.getY() > point.getY();
            // The edge must cross the point's horizontal line. This also guarantees lastYDiff2 is
            // nonzero for the division below.
            if ( lastYGreater != currYGreater ) {
                double lastXDiff = lastV.getX() - v.getX();
                double lastYDiff = point.getY() - v.getY();
                double lastYDiff2 = lastV.getY() - v.getY();
                // X offset from v to where the edge meets the point's y, found by linear
                // interpolation.
                double lastXDiff2 = lastXDiff * lastYDiff / lastYDiff2;
                double x = v.getX() + lastXDiff2;
                if ( point.getX() < x ) {
                    c = !c;
                }
            }

            lastV = v;
        }
        return c;
    }

    /**
     * Divides the sums by size: (0,0), (4,0) gives (2,0). A single point is
     * returned as is.
     */
    public static Point getGeometryCenter(List<Point> points){
        double x = 0, y = 0; double  coeff = points.size();
        for(Point point : points) {
            x += point.getX();
            y += point.getY();
        }
        if(coeff != 0) { x /= coeff; y /= coeff;}
        return new Point(x, y);
    }

}
