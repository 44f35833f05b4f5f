/*
 * Adds a global coordinate system to a Venue and passes location and wall conversions between
 * floor-local and global coordinates to it. These conversions need globalCoordinatesSystem to be
 * set first, either by the first constructor or by initGlobalCoordinateSystem.
 */
package pl.jalbetor.ips.pack.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import pl.jalbetor.ips.pack.utils.GlobalCoordinatesSystem;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class VenueWithGlobalCS extends Venue {
    private GlobalCoordinatesSystem globalCoordinatesSystem;

    public VenueWithGlobalCS(GlobalCoordinatesSystem globalCoordinatesSystem) {
        this.globalCoordinatesSystem = globalCoordinatesSystem;
    }

    public void initGlobalCoordinateSystem() {
        globalCoordinatesSystem = new GlobalCoordinatesSystem(this);
        this.getFloors().forEach(f -> globalCoordinatesSystem.floorToGlobal(f));
    }

    public void toLocal(IndoorLocation loc) {
        globalCoordinatesSystem.toLocal(loc);
    }

    /**
     * The floors are the same objects the other venue holds, so whatever floorToGlobal changes on
     * them is seen through the other venue too.
     */
    public VenueWithGlobalCS(Venue other) {
        super(other);
        this.initGlobalCoordinateSystem();
    }

    public void toLocal(Walls loc, long floorId) {
        globalCoordinatesSystem.WallsToLocal(loc,floorId);
    }

    public void toGlobal(IndoorLocation loc) {
        globalCoordinatesSystem.toGlobal(loc);
    }
}
