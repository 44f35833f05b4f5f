/*
 * Answers route queries across a venue's floors. On construction, enabled transit points become
 * graph vertices and the venue's transitions become weighted edges. For each cross-floor query, a
 * copy of that graph gains a start vertex and an end vertex. These are linked to the reachable
 * transit points on their floors, weighted by distances from the per-floor Routing objects in
 * MultiFloorRoutingCache. Dijkstra then picks the sequence of transit points, and postProcessRoute
 * fills each same-floor hop with a walkable path.
 */
package pl.jalbetor.ips.supportmanager.routing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Location;
import pl.jalbetor.ips.pack.model.TransitPoint;
import pl.jalbetor.ips.pack.model.Transition;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.supportmanager.routing.model.DijkstraShortestPaths;
import pl.jalbetor.ips.supportmanager.routing.model.WeightedEdge;
import pl.jalbetor.ips.supportmanager.routing.model.WeightedGraph;

public class MultiFloorRouting implements RoutingInterface{

    private Venue venue;
    private WeightedGraph routingGraph;
    private Map<TransitPoint, Integer> transitPoint2vertex;
    private Map<Integer, TransitPoint> vertex2transitPoint;
    private Map<String, TransitPoint> idName2transitPoint;
    /**
     * Holds the latest calculate result, and isRouteCalculated reads it, so it must be assigned
     * before that check runs; the list returned to the caller is this same object.
     */
    private ArrayList<Location> route;
    private boolean initialized = false;
    /**
     * Count of enabled transit points, so vertices 0 to V-1 are those points, while V and V+1 are
     * reserved for a query's start and end.
     */
    private int V = 0;
    private MultiFloorRoutingCache routingCache = new MultiFloorRoutingCache();

    private void addTransitionsToGraph(List<Transition> transitions,
                                       WeightedGraph workGraph,
                                       Map<TransitPoint, Integer> pointVertexMap,
                                       Map<String, TransitPoint> idNameMap) {
        if (transitions == null) return;

        for (Transition t : transitions) {
            TransitPoint source = t.getSource();
            // Endpoints are matched by floor ID plus name rather than by object, so a transition
            // touching a disabled or unknown point is skipped, and the vertex is read for the
            // map's own instance.
            String id = source.getFloorId() + source.getName();
            TransitPoint s = idNameMap.get(id);
            if (s == null) continue;
            TransitPoint destination = t.getDestination();
            id = destination.getFloorId() + destination.getName();
            TransitPoint d = idNameMap.get(id);
            if (d == null) continue;
            int s_vertex = pointVertexMap.get(s);
            int d_vertex = pointVertexMap.get(d);
            double weight = t.getDistance();
            workGraph.addEdge(new WeightedEdge(s_vertex, d_vertex, weight));
        }
    }

    private WeightedGraph buildExtendedRoutingGraph(List<Transition> transitions,
                                                    Map<TransitPoint, Integer> pointVertexMap,
                                                    Map<String, TransitPoint> idNameMap) {
        // Two extra vertices for the start and end points
        WeightedGraph extendedGraph = new WeightedGraph(routingGraph.V()+2);
        // Every edge of the base graph is copied into a fresh, larger graph, so adding a query's
        // transitions never changes routingGraph and it stays reusable.
        for (int i = 0; i < routingGraph.V(); i++) {
            Stack<WeightedEdge> stackCopy = new Stack<>();
            for (WeightedEdge e : routingGraph.adj(i)) {
                stackCopy.push(e);
            }
            for (WeightedEdge e : stackCopy) {
                extendedGraph.addEdge(e);
            }
        }

        addTransitionsToGraph(transitions, extendedGraph, pointVertexMap, idNameMap);
        return extendedGraph;
    }

    private void buildRoutingGraph(List<Transition> transitions) {
        routingGraph = new WeightedGraph(V);
        addTransitionsToGraph(transitions, routingGraph, transitPoint2vertex, idName2transitPoint);
    }

    /**
     * Links the given point to each transit point on its floor in both directions, with both edges
     * weighted by the length of the floor-level route; a point the floor router cannot reach, or
     * reaches only as a single-point route, gets no edge.
     */
    private List<Transition> calculateTransitions(TransitPoint transitPoint, Floor floor) {
        List<TransitPoint> transitPoints = floor.getTransitPoints();
        Routing floorRouting = routingCache.get(floor);

        List<Transition> transitions = new ArrayList<Transition>();

        if (transitPoints != null) {
            for (int i = 0; i < transitPoints.size(); i++) {
                TransitPoint endPoint = transitPoints.get(i);
                ArrayList<Location> route = floorRouting.calculate(transitPoint, endPoint);
                if (route != null && route.size() > 1) {
                    double distance = TransitionCalculator.calculateDistance(route);
                    Transition t1 = new Transition(transitPoint, endPoint, distance);
                    Transition t2 = new Transition(endPoint, transitPoint, distance);
                    transitions.add(t1);
                    transitions.add(t2);
                }
            }
        }
        return transitions;
    }

    private boolean isInsideBuilding(Location location) {
        Floor floor = venue.getFloor(location.getFloorId());
        Routing floorRouting = routingCache.get(floor);
        return floorRouting.isInsideBuilding(location);
    }

    private ArrayList<Location> multiFloorRouting(Location from, Location to) {
        // If either endpoint is outside the building, the query returns null; if both are inside
        // but no path exists, it returns an empty list.
        if (isInsideBuilding(from) && isInsideBuilding(to)) {
            TransitPoint[] specialPoints = {new TransitPoint(from.getX(), from.getY(), from.getFloorId(), "_start_"),
                    new TransitPoint(to.getX(), to.getY(), to.getFloorId(), "_end_")};
            Map<TransitPoint, Integer> workTransitPoint2vertex;
            Map<Integer, TransitPoint> workVertex2transitPoint;
            Map<String, TransitPoint> workIdName2transitPoint;

            workTransitPoint2vertex = new HashMap<TransitPoint, Integer>(transitPoint2vertex);
            workVertex2transitPoint = new HashMap<Integer, TransitPoint>(vertex2transitPoint);
            workIdName2transitPoint = new HashMap<String, TransitPoint>(idName2transitPoint);
            List<Transition> allTransitions = new ArrayList<Transition>();

            // The start becomes vertex V and the end V+1, but only in copies of the maps, so the
            // instance maps stay untouched between queries.
            for (int s = 0; s < specialPoints.length; s++) {
                workTransitPoint2vertex.put(specialPoints[s], V + s);
                workVertex2transitPoint.put(V + s, specialPoints[s]);
                String id = specialPoints[s].getFloorId() + specialPoints[s].getName();
                workIdName2transitPoint.put(id, specialPoints[s]);

                Floor floor = venue.getFloor(specialPoints[s].getFloorId());
                allTransitions.addAll(calculateTransitions(specialPoints[s], floor));
            }

            WeightedGraph specialGraph = buildExtendedRoutingGraph(allTransitions,
                    workTransitPoint2vertex, workIdName2transitPoint);

            DijkstraShortestPaths dijkstraShortestPaths =
                new DijkstraShortestPaths(specialGraph, V);

            route = new ArrayList<>();

            // Dijkstra is built with vertex V as its source. The route begins with the start point
            // and then appends each path edge's target vertex, so it ends at the end point.
            if (dijkstraShortestPaths.hasPathTo(V + 1 )) {
                route.add(specialPoints[0]);
                for (Iterator<WeightedEdge> iter = dijkstraShortestPaths.pathTo(V + 1).iterator(); iter.hasNext();) {
                    int transitPointNumber = iter.next().to();
                    TransitPoint transitPoint = workVertex2transitPoint.get(transitPointNumber);
                    this.route.add(transitPoint);
                }

                route = postProcessRoute(route);
            }
            return route;
        }
        return null;
    }

    private void oneFloorRouting(Location from, Location to) {
        Floor floor = venue.getFloor(from.getFloorId());
        Routing floorRouting = routingCache.get(floor);
        route = floorRouting.calculate(from, to);
    }

    /**
     * Between consecutive points on the same floor, the floor router's path is inserted, while a
     * change of floor stays a direct hop; when the route field holds fewer than two points, the
     * input is returned unchanged.
     */
    private ArrayList<Location> postProcessRoute(ArrayList<Location> route) {
        if (!isRouteCalculated()) return route;
        ArrayList<Location> newRoute = new ArrayList<>();
        Location previous = route.get(0);
        newRoute.add(previous);
        for (int i = 1; i < route.size(); i++) {
            Location current = route.get(i);
            if (previous.getFloorId() == current.getFloorId()) {
                Floor floor = venue.getFloor(current.getFloorId());
                newRoute.addAll(routingCache.get(floor).calculate(previous, current));
            }
            newRoute.add(current);
            previous = current;
        }
        return newRoute;
    }

    private void transitPoints2maps(List<TransitPoint> transitPoints) {
        transitPoint2vertex = new HashMap<>(transitPoints.size());
        vertex2transitPoint = new HashMap<>(transitPoints.size());
        idName2transitPoint = new HashMap<>(transitPoints.size());
        for (TransitPoint p : transitPoints) {
            // Disabled points get no vertex and no name entry. For example, enabled A, disabled B
            // and enabled C give A vertex 0, C vertex 1, and V equal to 2.
            if (p.isEnabled() == false) continue;
            this.transitPoint2vertex.put(p, V);
            this.vertex2transitPoint.put(V, p);
            this.idName2transitPoint.put(p.getFloorId()+p.getName(), p);
            V++;
        }
    }

    @Override
    public ArrayList<Location> calculate(Location from, Location to) {
        // Returns null until initialize has been given a non-null venue.
        if (initialized == false) return null;

        // A same-floor query tries the floor router first and falls through to the transit graph
        // only when that gives fewer than two points, so the route can then pass through other
        // floors.
        if (from.getFloorId() == to.getFloorId()) {
            oneFloorRouting(from, to);
            if (isRouteCalculated()) return route;
        }

        ArrayList<Location> multiFloorRoute = multiFloorRouting(from, to);
        return multiFloorRoute;
    }

    public void initialize(Venue venue) {
        // Runs at most once; a null venue leaves the instance uninitialized, so calculate keeps
        // returning null.
        if (initialized == false) {
            if (venue == null) return;

            transitPoints2maps(venue.getAllTransitPoints());
            buildRoutingGraph(venue.getTransitions());
            initialized = true;
        }
    }

    private boolean isRouteCalculated() {
        if (route != null && route.size() >= 2) return true;
        return false;
    }


    public MultiFloorRouting(Venue venue) {
        this.venue = venue;
        initialize(venue);
    }


    public WeightedGraph getRoutingGraph() {
        return routingGraph;
    }
}
