/*
 * Keeps an ordered list of indoor locations forming a route and finds which segment lies nearest
 * to a given position. getClosestPointOnRoute checks consecutive pairs on the position's floor.
 * For each pair it measures the distance to the segment's nearest point, found by perpendicular
 * projection clamped to the segment's ends.
 */
package pl.jalbetor.ips.supportmanager.routing;

import java.util.LinkedList;
import java.util.List;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Location;

public class RouteGraphPointList {

    private final List<IndoorLocation> points = new LinkedList<>();

    /**
     * The projection is kept when it falls within both the segment's X range and its Y range;
     * otherwise the nearer endpoint is returned, and p1 wins a tie.
     */
    private IndoorLocation getClosestPoint(IndoorLocation p1, IndoorLocation p2, IndoorLocation p){
        IndoorLocation result = getPointToLineProjection(p1,p2,p);
        double prX = result.getX();
        double prY = result.getY();
        // Projection lies on the segment
        if(((prX>=p1.getX() && prX <=p2.getX()) || (prX <=p1.getX() && prX >=p2.getX())) &&
            ((prY>=p1.getY() && prY <=p2.getY()) || (prY <=p1.getY() && prY >=p2.getY()))) {
            return result;
        }
        float d1 =RoutingManager.distancePoint2Point(p,p1);
        float d2 =RoutingManager.distancePoint2Point(p,p2);
        return d1>d2 ? p2 : p1;
    }
    /**
     * Intersects the segment's line y = a1x + b1 with its perpendicular through p. For example,
     * p1(0,0), p2(2,2) and p(2,0) give a1 1, b1 0, a2 -1 and b2 2, so the foot is (1,1).
     * Horizontal and vertical lines are handled separately to avoid dividing by zero.
     */
    private IndoorLocation getPointToLineProjection(IndoorLocation p1, IndoorLocation p2, IndoorLocation p){
        double pox, poy;
        if(p1.getX()!=p2.getX()) {
            double a1 = (p1.getY() - p2.getY()) / (p1.getX() - p2.getX());
            double b1 = p1.getY() - (a1 * p1.getX());
            if(a1!=0) {
                double a2 = -1 / a1;
                double b2 = p.getY() - (a2 * p.getX());
                pox = (b2 - b1) / (a1 - a2);
                poy = (pox * a1) + b1;
            }else{
                pox = p.getX();
                poy = p1.getY();
            }
        }else{
            pox = p1.getX();
            poy = p.getY();
        }
        return new IndoorLocation(pox,poy);
    }

    /**
     * Only this overload checks Location.isValid; the other one appends without any check.
     */
    public boolean addPoint(int index, IndoorLocation point) {
        if(Location.isValid(point) )  {
            points.add(index, point);
            return true;
        }
        return false;
    }

    public boolean addPoint(IndoorLocation point) {
        return points.add(point);
    }

    public void clear(){
        points.clear();
    }

    /**
     * The copy holds the same IndoorLocation objects as this list.
     */
    public RouteGraphPointList cloneObject() {
        RouteGraphPointList result = new RouteGraphPointList();
        for(IndoorLocation idl : points){
            result.addPoint(idl);
        }
        return result.updateStructure() ? result : null;
    }

    public float getLength(){
        return 0.0f;
    }

    public IndoorLocation getPoint(int index){
        return points.get(index);
    }

    /**
     * Returns the index i of the nearest segment, which runs from point i to point i+1, or -1 when
     * there are fewer than two points or no segment has both ends on the point's floor.
     */
    public int getClosestPointOnRoute(IndoorLocation point){
        int indexOfSection = -1;
        float distanceFromClosestSection = Float.MAX_VALUE;
        for(int i=0;i<points.size()-1;i++){
            IndoorLocation p1 = points.get(i);
            IndoorLocation p2 = points.get(i+1);
            if(p1.getFloorId() == point.getFloorId() && p2.getFloorId() == point.getFloorId()){
                float distance = RoutingManager.distancePoint2Point(point,getClosestPoint(p1,p2,point));
                if(distance < distanceFromClosestSection){
                    distanceFromClosestSection = distance;
                    indexOfSection = i;
                }
            }
        }
        return indexOfSection;
    }

    public int getSize() {
        return points.size();
    }

    public boolean removePoint(int index) {
        points.remove(index);
        return true;
    }

    public boolean updateStructure() {
        return points!=null;
    }
}
