/*
 * Builds one WallsAbstract for each floor on first request, keyed by floor ID, and reuses it
 * afterwards. init fills the cache ahead of time for every floor of a venue.
 */
package pl.jalbetor.ips.supportmanager.walls;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.supportmanager.utils.Cache;

public class VenueWallsCache
{
    private Cache<WallsAbstract> cache = new Cache<>();

    public WallsAbstract get(final Floor floor)
    {
        WallsAbstract abstractWalls = cache.get(floor.getFloorID());
        // A null from the cache means the walls are not built yet, so they are built now and
        // stored under the same ID.
        if (abstractWalls == null)
        {
            abstractWalls = new WallsAbstract( floor.getWalls() );
            cache.put( floor.getFloorID(), abstractWalls);
        }

        return abstractWalls;
    }

    public void init(final Venue venue)
    {
        for( Floor floor :venue.getFloors())
        {
            get( floor );
        }
    }
}
