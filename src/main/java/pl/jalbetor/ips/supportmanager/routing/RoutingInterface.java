/*
 * Declares route calculation between two locations, returning an ordered list of points.
 */
package pl.jalbetor.ips.supportmanager.routing;

import java.util.ArrayList;

import pl.jalbetor.ips.pack.model.Location;

public interface RoutingInterface 
{
    ArrayList<Location> calculate(
	    final Location startLocation,
	    final Location endLocation);
    
}
