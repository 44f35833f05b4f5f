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

import vf.j_2;
import vf.n_2;
import vf.q_2;

/**
 * Maps each floor's local coordinates into one shared venue frame, and maps that frame to WGS.
 */
@EqualsAndHashCode
public class GlobalCoordinatesSystem {

    private Map<Long, n_2> floorID2TransformationMatrix = new HashMap<>();
    private Map<Long, n_2> floorID2InverseTransformationMatrix = new HashMap<>();
    private n_2 global2WGSConvertionMatrix;
    private n_2 WGS2GlobalConvertionMatrix;

    /**
     * The first floor in getFloors() order fixes the global frame. Its floor-to-WGS matrix becomes
     * global2WGS, so changing the floor order changes every global coordinate.
     */
    public GlobalCoordinatesSystem(Venue venue) {
        boolean isFirst = true;
        for(Floor floor : venue.getFloors()) {
            n_2 floor2wgsCM = WGSconverter.getWGSconvertionMatrix(floor);
            if(isFirst) {
                global2WGSConvertionMatrix = floor2wgsCM;
                WGS2GlobalConvertionMatrix = j_2.j(global2WGSConvertionMatrix);
                floorID2TransformationMatrix.put(floor.getFloorID(), j_2.f(3));
                floorID2InverseTransformationMatrix.put(floor.getFloorID(), j_2.f(3));
                isFirst = false;
                continue;
            }
            // Floors get matrices only when the first floor produced a global2WGS matrix.
            // Otherwise no later floor is put in either map.
            if(global2WGSConvertionMatrix != null) {
                // Composes this floor's WGS matrix with the WGS-to-global matrix from the first
                // floor, which places this floor in the global frame.
                n_2 floor2global = floor2wgsCM.d(WGS2GlobalConvertionMatrix);
                floorID2TransformationMatrix.put(floor.getFloorID(), floor2global);
                floorID2InverseTransformationMatrix.put(floor.getFloorID(), j_2.j(floor2global));
            }
        }
    }

    /**
     * Changes each access point in place. set(i, ap) stores the same object back, so the list
     * keeps its size and order.
     */
    private void APsToGlobal(ArrayList<AccessPoint> accessPoints, long floorID){
        if(accessPoints == null) return;
        for(int i=0; i<accessPoints.size(); i++) {
            AccessPoint ap = accessPoints.get(i);
            pointToGlobal(ap, floorID);
            accessPoints.set(i, ap);
        }
    }

    /**
     * Rewrites every point of every shape in place. Callers holding references to these Point
     * objects see the new values.
     */
    public void WallsToGlobal(Walls walls, long floorID){
        if(walls == null) return;
        ArrayList<Shape> shapes = walls.getShapes();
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
                pointToLocal(point, floorID);
                points.set(pointID, point);
            }
            shape.setPoints(points);
            shapes.set(shapeID, shape);
        }
        walls.setShapes(shapes);
    }

    /**
     * Reads the location's x and y and writes component 0 as longitude and component 1 as
     * latitude. The location's x and y are left unchanged.
     */
    public void addWGStoGlobal(IndoorLocation l) {
        q_2 wgs_local = j_2.i( new double[]{l.getX(), l.getY(), 1} );
        q_2 global = global2WGSConvertionMatrix.k(wgs_local);
        l.setLongitude(global.b(0));
        l.setLatitude(global.b(1));
    }

    public void floorToGlobal(Floor floor){
        if(floor == null) return;
        long floorID = floor.getFloorID();
        APsToGlobal(floor.getAccessPoints(), floorID);
        WallsToGlobal(floor.getWalls(), floorID);
        WallsToGlobal(floor.getFloorTransitionArea(), floorID);
    }

    /**
     * The input vector is built as (latitude, longitude, 1), in that order.
     */
    public IndoorLocation getGlobalFromWGS(double latitude, double longitude){
        q_2 wgs = j_2.i(new double[]{latitude, longitude, 1});
        q_2 global = WGS2GlobalConvertionMatrix.k(wgs);
        return new IndoorLocation(global.b(0), global.b(1));
    }

    public void pointToGlobal(Point point, long floorID){
        if(point == null) return;
        // floorID must be a key that the constructor stored. Otherwise T is null and the call
        // below throws.
        n_2 T = floorID2TransformationMatrix.get(floorID);
        q_2 pointQ2 = j_2.i( new double[]{point.getX(), point.getY(), 1} );
        q_2 result = T.k(pointQ2);
        point.setX(result.b(0));
        point.setY(result.b(1));
    }

    public void pointToLocal(Point point, long floorID) {
        if(point == null) return;
        n_2 T = floorID2InverseTransformationMatrix.get(floorID);
        q_2 pointQ2 = j_2.i( new double[]{point.getX(), point.getY(), 1} );
        q_2 result = T.k(pointQ2);
        point.setX(result.b(0));
        point.setY(result.b(1));
    }

    /**
     * Overwrites the location's coordinates. The floor is taken from the location itself rather
     * than from a parameter.
     */
    public void toGlobal(IndoorLocation location){
        if(location == null) return;
        long floorID = location.getFloorId();
        n_2 T = floorID2TransformationMatrix.get(floorID);
        q_2 point = j_2.i( new double[]{location.getX(), location.getY(), 1} );
        q_2 result = T.k(point);
        location.set(result.b(0), result.b(1));
    }

    public void toLocal(IndoorLocation location){
        if(location == null) return;
        n_2 T = floorID2InverseTransformationMatrix.get(location.getFloorId());
        q_2 point = j_2.i( new double[]{location.getX(), location.getY(), 1} );
        q_2 result = T.k(point);
        location.set(result.b(0), result.b(1));
    }

}
