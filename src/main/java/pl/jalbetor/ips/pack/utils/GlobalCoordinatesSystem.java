/*
 * Places every floor of a venue in one global metric frame, which is the metric frame of the first
 * floor, and links that frame to WGS longitude and latitude. The constructor builds per-floor
 * matrices from the metric-to-geo matrices of WGSconverter. The point, wall, floor and location
 * methods then rewrite coordinates in place by multiplying the row vector (x, y, 1) by the matrix
 * stored for a floor ID. Nothing records which frame an object is in, so a second conversion in
 * the same direction transforms it again.
 */
package pl.jalbetor.ips.pack.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.model.Walls;

import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

@EqualsAndHashCode
public class GlobalCoordinatesSystem {

    /**
     * Keyed by floor ID, this holds the row-vector matrix from that floor's metric frame to the
     * global frame.
     */
    private Map<Long, RealMatrix> floorID2TransformationMatrix = new HashMap<>();
    /**
     * Holds the inverse of the matching matrix above, used for global-to-floor conversion.
     */
    private Map<Long, RealMatrix> floorID2InverseTransformationMatrix = new HashMap<>();
    /**
     * Equals the first floor's metric-to-WGS matrix. Both WGS matrices stay null when the venue
     * has no floors.
     */
    private RealMatrix global2WGSConvertionMatrix;
    private RealMatrix WGS2GlobalConvertionMatrix;

    public GlobalCoordinatesSystem(Venue venue) {
        boolean isFirst = true;
        for(Floor floor : venue.getFloors()) {
            RealMatrix floor2wgsCM = WGSconverter.getWGSconvertionMatrix(floor);
            // The first floor defines the global frame, so its matrices are identities.
            if(isFirst) {
                global2WGSConvertionMatrix = floor2wgsCM;
                WGS2GlobalConvertionMatrix = MatrixUtils.inverse(global2WGSConvertionMatrix);
                floorID2TransformationMatrix.put(floor.getFloorID(), MatrixUtils.createRealIdentityMatrix(3));
                floorID2InverseTransformationMatrix.put(floor.getFloorID(), MatrixUtils.createRealIdentityMatrix(3));
                isFirst = false;
                continue;
            }
            if(global2WGSConvertionMatrix != null) {
                // With row vectors, v·F·G⁻¹ goes floor metric, then WGS, then global. A point
                // whose WGS position matches the global origin's WGS position lands at (0, 0).
                RealMatrix floor2global = floor2wgsCM.multiply(WGS2GlobalConvertionMatrix);
                floorID2TransformationMatrix.put(floor.getFloorID(), floor2global);
                floorID2InverseTransformationMatrix.put(floor.getFloorID(), MatrixUtils.inverse(floor2global));
            }
        }
    }

    private void APsToGlobal(ArrayList<AccessPoint> accessPoints, long floorID){
        if(accessPoints == null) return;
        // Each access point is transformed in place as a Point, and the set call writes the same
        // reference back.
        for(int i=0; i<accessPoints.size(); i++) {
            AccessPoint ap = accessPoints.get(i);
            pointToGlobal(ap, floorID);
            accessPoints.set(i, ap);
        }
    }

    public void WallsToGlobal(Walls walls, long floorID){
        if(walls == null) return;
        ArrayList<Shape> shapes = walls.getShapes();
        // Shape points are rewritten in place, and the set calls store the same references again.
        for(int shapeID=0; shapeID<shapes.size(); shapeID++) {
            Shape shape = shapes.get(shapeID);
            ArrayList<Point> points = shape.getPoints();
            for(int pointID=0; pointID<points.size(); pointID++) {
                Point point = points.get(pointID);
                pointToGlobal(point, floorID);
                points.set(pointID, point);
            }
            shape.setPoints(points);
            shapes.set(shapeID, shape);
        }
        walls.setShapes(shapes);
    }

    public void WallsToLocal(Walls walls, long floorID){
        if(walls == null) return;
        ArrayList<Shape> shapes = walls.getShapes();
        for(int shapeID=0; shapeID<shapes.size(); shapeID++) {
            Shape shape = shapes.get(shapeID);
            ArrayList<Point> points = shape.getPoints();
            for(int pointID=0; pointID<points.size(); pointID++) {
                Point point = points.get(pointID);
                // Uses the floor's inverse matrix, undoing WallsToGlobal for the same floor ID.
                pointToLocal(point, floorID);
                points.set(pointID, point);
            }
            shape.setPoints(points);
            shapes.set(shapeID, shape);
        }
        walls.setShapes(shapes);
    }

    public void addWGStoGlobal(IndoorLocation l) {
        // Treats the location's x and y as global metric coordinates. Their WGS image is written
        // to longitude (first entry) and latitude (second).
        RealVector wgs_local = MatrixUtils.createRealVector( new double[]{l.getX(), l.getY(), 1} );
        RealVector global = global2WGSConvertionMatrix.preMultiply(wgs_local);
        l.setLongitude(global.getEntry(0));
        l.setLatitude(global.getEntry(1));
    }

    public void floorToGlobal(Floor floor){
        if(floor == null) return;
        long floorID = floor.getFloorID();
        APsToGlobal(floor.getAccessPoints(), floorID);
        WallsToGlobal(floor.getWalls(), floorID);
        // Transition-area shapes go through the same walls routine as the walls.
        WallsToGlobal(floor.getFloorTransitionArea(), floorID);
    }

    /**
     * The input vector is built as (longitude, latitude, 1), in that order.
     */
    public IndoorLocation getGlobalFromWGS(double latitude, double longitude){
        RealVector wgs = MatrixUtils.createRealVector(new double[]{longitude, latitude, 1});
        // preMultiply on a vector computes the row product wgs × matrix, giving global x and y.
        RealVector global = WGS2GlobalConvertionMatrix.preMultiply(wgs);
        return new IndoorLocation(global.getEntry(0), global.getEntry(1));
    }

    public void pointToGlobal(Point point, long floorID){
        if(point == null) return;
        // floorID must be one seen by the constructor; otherwise T is null and preMultiply throws
        // NullPointerException.
        RealMatrix T = floorID2TransformationMatrix.get(floorID);
        RealVector pointQ2 = MatrixUtils.createRealVector( new double[]{point.getX(), point.getY(), 1} );
        RealVector result = T.preMultiply(pointQ2);
        point.setX(result.getEntry(0));
        point.setY(result.getEntry(1));
    }

    public void pointToLocal(Point point, long floorID) {
        if(point == null) return;
        RealMatrix T = floorID2InverseTransformationMatrix.get(floorID);
        RealVector pointQ2 = MatrixUtils.createRealVector( new double[]{point.getX(), point.getY(), 1} );
        RealVector result = T.preMultiply(pointQ2);
        point.setX(result.getEntry(0));
        point.setY(result.getEntry(1));
    }

    public void toGlobal(IndoorLocation location){
        if(location == null) return;
        // The matrix is chosen by the location's own floor ID, so that ID must be set before the
        // call.
        long floorID = location.getFloorId();
        RealMatrix T = floorID2TransformationMatrix.get(floorID);
        RealVector point = MatrixUtils.createRealVector( new double[]{location.getX(), location.getY(), 1} );
        RealVector result = T.preMultiply(point);
        location.set(result.getEntry(0), result.getEntry(1));
    }

    public void toLocal(IndoorLocation location){
        if(location == null) return;
        // Uses the inverse matrix, so toGlobal followed by toLocal with the same floor ID returns
        // the original x and y up to rounding.
        RealMatrix T = floorID2InverseTransformationMatrix.get(location.getFloorId());
        RealVector point = MatrixUtils.createRealVector( new double[]{location.getX(), location.getY(), 1} );
        RealVector result = T.preMultiply(point);
        location.set(result.getEntry(0), result.getEntry(1));
    }

}
