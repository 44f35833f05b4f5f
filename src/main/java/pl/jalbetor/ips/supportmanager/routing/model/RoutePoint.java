/*
 * One route point: an indoor map location and a visited flag, with a validity check delegated to
 * Location.isValid.
 */
package pl.jalbetor.ips.supportmanager.routing.model;

import lombok.Getter;
import lombok.Setter;
import lombok.SneakyThrows;
import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.Location;

public class RoutePoint implements Cloneable {
	
    @Getter
    @Setter
    private IndoorLocation indoorMapLocation;

    @Getter
    @Setter
    private boolean visited;

    @Override
    public String toString() {
        return "RoutePoint [indoorMapLocation=" + indoorMapLocation + ", visited=" + visited + "]";
    }

    @Override
    @SneakyThrows
    public RoutePoint clone() {
        RoutePoint routePoint;
        try {
            routePoint = (RoutePoint) super.clone();
            routePoint.setVisited(isVisited());
            routePoint.setIndoorMapLocation(getIndoorMapLocation().clone());
        } catch (CloneNotSupportedException e) {
            throw e;
        }
        return routePoint;
    }
    
    public boolean isValid()
    {
    	if (!Location.isValid(getIndoorMapLocation()))
    		return false;
    	return true;
    }

}
