/*
 * Converts PathPoint lists into IndoorLocation lists one element at a time. Each element goes to
 * IndoorLocationMapping.toIndoorLocation along with this mapper.
 */
package pl.jalbetor.ips.pack.mapper;

import mapping.IndoorLocationMapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.PathPoint;

public class PathPointToIndoorLocationMapperImpl implements PathPointToIndoorLocationMapper {

    @Override
    public List<IndoorLocation> map(List<PathPoint> pathPoints) {
        // A null list returns null, while an empty list gives a new empty list.
        if (pathPoints == null) {
            return null;
        } else {
            List<IndoorLocation> list = new ArrayList(pathPoints.size());
            Iterator iterator = pathPoints.iterator();
            while(iterator.hasNext()) {
                PathPoint pathPoint = (PathPoint)iterator.next();
                // Output keeps the input order, one result per element.
                list.add(this.map(pathPoint));
            }
            return list;
        }
    }

    @Override
    public IndoorLocation map(PathPoint source) {
        return IndoorLocationMapping.toIndoorLocation(this, source);
    }
}
