package pl.jalbetor.ips.pack.model;

import java.util.Optional;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import pl.jalbetor.ips.pack.utils.ObjectUtils;

/**
 * A floor's plan ("floor_<id>_floorplan.json"): its id, level, the three reference points (blue,
 * yellow, pink) in map pixels, their metric places in the prototype, and their geographic places
 * as [longitude, latitude] (base = blue, rotation = yellow, pinkLocation = pink). prodCS, when
 * present, is the production coordinate system of the floor.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class FloorPlan {

    private long id;
    private float levelNumber;
    private float levelHeight;

    private double[] blue;
    private double[] yellow;
    private double[] pink;

    private double[] base;
    private double[] rotation;
    private double[] pinkLocation;

    private FloorPrototype prototype;

    @Builder.Default
    private Optional<CoordinateSystem> prodCS = Optional.empty();

    /**
     * The blue reference point's geographic place.
     */
    @JsonIgnore
    public Location getBaseLocation() {
        return base == null ? null : new Location(base[1], base[0]);
    }

    /**
     * The yellow reference point's geographic place.
     */
    @JsonIgnore
    public Location getRotationLocation() {
        return rotation == null ? null : new Location(rotation[1], rotation[0]);
    }

    public FloorPlan deepCopy() {
        return toBuilder()
                .blue(ObjectUtils.mapNonNull(blue, double[]::clone))
                .yellow(ObjectUtils.mapNonNull(yellow, double[]::clone))
                .pink(ObjectUtils.mapNonNull(pink, double[]::clone))
                .base(ObjectUtils.mapNonNull(base, double[]::clone))
                .rotation(ObjectUtils.mapNonNull(rotation, double[]::clone))
                .pinkLocation(ObjectUtils.mapNonNull(pinkLocation, double[]::clone))
                .prototype(ObjectUtils.mapNonNull(prototype, FloorPrototype::deepCopy))
                .prodCS(prodCS == null ? Optional.empty() : prodCS.map(cs -> new CoordinateSystem(
                        cs.getBlue().clone(), cs.getYellow().clone(), cs.getPink().clone())))
                .build();
    }

    /**
     * A geographic place in degrees.
     */
    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Location {
        private double latitude;
        private double longitude;
    }
}
