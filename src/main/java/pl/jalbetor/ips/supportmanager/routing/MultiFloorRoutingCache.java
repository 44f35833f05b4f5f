/*
 * Builds one Routing per floor ID from that floor's walls on the first request, then returns the
 * same instance for every later request with that ID.
 */
package pl.jalbetor.ips.supportmanager.routing;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.supportmanager.utils.Cache;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;

public class MultiFloorRoutingCache {
    private Cache<Routing> cache = new Cache<Routing>();

    public Routing get(Floor floor) {
        Routing floorRouting = cache.get(floor.getFloorID());
        if (floorRouting == null) {
            floorRouting = new Routing(new WallsAbstract(floor.getWalls()));
            cache.put(floor.getFloorID(), floorRouting);
        }
        return floorRouting;
    }
}
