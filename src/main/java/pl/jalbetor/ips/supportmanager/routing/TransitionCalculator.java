/*
 * Precomputes walking distances between transit points within one set of walls.
 * calculateTransitions builds a single Routing over the walls and routes each unordered pair of
 * points once. It measures each returned polyline with calculateDistance and records the same
 * distance in both directions. Pairs with no route, or whose route has fewer than two points,
 * produce no transitions.
 */
package pl.jalbetor.ips.supportmanager.routing;

import java.util.ArrayList;

import org.apache.commons.math3.ml.distance.EuclideanDistance;
import pl.jalbetor.ips.pack.model.Location;
import pl.jalbetor.ips.pack.model.Point;
import pl.jalbetor.ips.pack.model.TransitPoint;
import pl.jalbetor.ips.pack.model.Transition;
import pl.jalbetor.ips.pack.model.Walls;
import pl.jalbetor.ips.supportmanager.walls.WallsAbstract;

public class TransitionCalculator {
	
	public static double calculateDistance(ArrayList<Location> locations)
	{
		EuclideanDistance distanceCalculator = new EuclideanDistance();
		double distance = 0;
		// Sums the Euclidean lengths of consecutive segments using x and y only; fewer than two
		// locations give 0.
		for(int i=1; i<locations.size(); i++)
		{
			Point pointA = locations.get(i-1);
			Point pointB = locations.get(i);
			
			distance += distanceCalculator.compute(new double[]{pointA.getX(), pointA.getY()}, new double[]{pointB.getX(), pointB.getY()});
			
		}
		
		return distance;
	}
	
	public static ArrayList<Transition> calculateTransitions(Walls walls, ArrayList<TransitPoint> heads)
	{
		WallsAbstract wa = new WallsAbstract(walls);
		Routing routing = new Routing(wa);
		
		ArrayList<Transition> transitions = new ArrayList<Transition>();
		
		for(int i=0; i<heads.size(); i++)
		{
			// k starts past i, so each pair is routed once; three heads give three pairs and at
			// most six transitions.
			for(int k=i+1; k<heads.size(); k++)
			{
				TransitPoint headsA = heads.get(i);
				TransitPoint headsB = heads.get(k);
				
				ArrayList<Location> locations = routing.calculate(headsA, headsB);
				
				if(locations !=null && locations.size()>1)
				{
					double distance_m = calculateDistance(locations);
							
					transitions.add(new Transition(headsA, headsB, distance_m));
					transitions.add(new Transition(headsB, headsA, distance_m));
				}
				
			}
		}
		
		return transitions;
		
	}
	
}
