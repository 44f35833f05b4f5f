/*
 * Holds a route's start and stop points, storing and returning clone() results rather than the
 * caller's objects. setStart marks its copy as visited, and setStop marks its copy as not visited.
 */
package pl.jalbetor.ips.supportmanager.routing;

import pl.jalbetor.ips.supportmanager.routing.model.RoutePoint;

public class RoutePointList {

    private RoutePoint mStart;
    private RoutePoint mStop;

    public RoutePointList(){
    }

    public void clear(){
        mStart = null;
        mStop = null;
    }

    /**
     * Goes through the getters and setters, so each point is cloned twice and has its visited flag
     * set again.
     */
    public RoutePointList cloneObject(){
        RoutePointList r = new RoutePointList();
        r.setStart(this.getStart());
        r.setStop(this.getStop());
        return r;
    }

    public RoutePoint getStart() {
        if(mStart == null) return null;
        else return mStart.clone();
    }

    public RoutePoint getStop() {
        if(mStop == null) return null;
        else return mStop.clone();
    }

    public boolean setStart(RoutePoint mStart) {
        // A null or invalid point is rejected with false, and the previous start is kept.
        if(mStart == null || !mStart.isValid()) return false;
        this.mStart = mStart.clone();
        this.mStart.setVisited(true);
        return true;
    }

    public boolean setStop(RoutePoint mStop) {
        if(mStop == null || !mStop.isValid()) return false;
        this.mStop = mStop.clone();
        this.mStop.setVisited(false);
        return true;
    }

    public boolean isValid() {
        return !(mStart == null || mStop == null || !mStart.isValid() || !mStop.isValid());
    }

    @Override
    public String toString() {
        return "RoutePointList{" +
                "mStart=" + mStart +
                ", mStop=" + mStop +
                '}';
    }
}
