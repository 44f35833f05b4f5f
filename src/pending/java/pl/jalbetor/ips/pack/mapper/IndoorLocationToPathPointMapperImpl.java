/*
 * Converts IndoorLocation lists into PathPoint lists one element at a time. The work for each
 * element is passed to PathPointMapping.toPathPoint together with this mapper.
 */
package pl.jalbetor.ips.pack.mapper;

import mapping.PathPointMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.PathPoint;

public class IndoorLocationToPathPointMapperImpl implements IndoorLocationToPathPointMapper {

    @Override
    public List<PathPoint> map(List<IndoorLocation> indoorLocations) {
        // A null list maps to null, while an empty list maps to a new empty list.
        if (indoorLocations == null) {
            return null;
        } else {
            // Sized to the input; the output keeps the input order.
            List<PathPoint> list = new ArrayList<PathPoint>(indoorLocations.size());
            Iterator iterator = indoorLocations.iterator();

            while(iterator.hasNext()) {
                IndoorLocation indoorLocation = (IndoorLocation)iterator.next();
                list.add(this.map(indoorLocation));
            }

            return list;
        }
    }

    @Override
    public PathPoint map(IndoorLocation source) {
        // Passes this mapper along so the mapping helper can call back into it.
        return PathPointMapping.toPathPoint(this, source);
    }

}
