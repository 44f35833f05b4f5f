/*
 * Records the sequence of floors visited, dropping a floor ID equal to the previous one: 1, 1, 2,
 * 2, 1 gives [1, 2, 1].
 */
package pl.jalbetor.ips.supportmanager.statistics;

import java.util.ArrayList;
import java.util.Objects;

import pl.jalbetor.ips.pack.model.IndoorLocation;

public class FloorChangeOrderCalculator {
	
	ArrayList<Long> floorChangeOrder = new ArrayList<Long>();
	
	public void add(Long floorId)
	{
        boolean add = true;
        if (floorChangeOrder.size()>0) {
        	if (Objects.equals(floorId, floorChangeOrder.get(floorChangeOrder.size()-1))) {
        		add = false;
            }
        }
		
		if (add)
			floorChangeOrder.add(floorId);
	}
	
	public void add(IndoorLocation loc)
	{
		// A null location is ignored, but a null floor ID is recorded like any other;
		// Objects.equals compares nulls.
		if (loc==null) return;
		add(loc.getFloorId());
	}
	
	public void clear()
	{
        floorChangeOrder.clear();
    }
	
	public ArrayList<Long> getFloorChangeOrder()
	{
        return floorChangeOrder;
    }
}
