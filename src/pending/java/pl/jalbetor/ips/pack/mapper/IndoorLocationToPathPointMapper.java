/*
 * Declares conversion from IndoorLocation to PathPoint, singly or as a list.
 */
package pl.jalbetor.ips.pack.mapper;

import java.util.List;

import org.mapstruct.factory.Mappers;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.PathPoint;

public interface IndoorLocationToPathPointMapper {

    /**
     * Shared instance found through MapStruct's Mappers.getMapper.
     */
    IndoorLocationToPathPointMapper INSTANCE = Mappers.getMapper(IndoorLocationToPathPointMapper.class);

    List<PathPoint> map(List<IndoorLocation> indoorLocations);

    PathPoint map(IndoorLocation source);

}
