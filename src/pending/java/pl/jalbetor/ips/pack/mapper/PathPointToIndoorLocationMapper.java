/*
 * Declares the conversion from path points back to indoor locations, exposed as one shared
 * instance that offers both list and single-item forms.
 */
package pl.jalbetor.ips.pack.mapper;

import java.util.List;

import org.mapstruct.factory.Mappers;

import pl.jalbetor.ips.pack.model.IndoorLocation;
import pl.jalbetor.ips.pack.model.PathPoint;

public interface PathPointToIndoorLocationMapper {

    PathPointToIndoorLocationMapper INSTANCE = Mappers.getMapper(PathPointToIndoorLocationMapper.class);

    List<IndoorLocation> map(List<PathPoint> pathPoints);

    IndoorLocation map(PathPoint source);
}
