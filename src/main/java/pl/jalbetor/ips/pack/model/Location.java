/*
 * Extends Point with a floor id and a config version, and its copy constructor and clone carry
 * both fields along.
 */
package pl.jalbetor.ips.pack.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class Location extends Point {
    protected long floorId;
    private String configVersion;

    public Location() {
    }

    public Location(double x, double y, long floorId) {
        super(x, y);
        this.floorId = floorId;
    }

    public Location(double x, double y, long floorId, String configVersion) {
        this(x, y, floorId);
        this.configVersion = configVersion;
    }

    public Location(Location location) {
        super(location);
        this.floorId = location.floorId;
        this.configVersion = location.configVersion;
    }

    @Override
    public Location clone() {
        // super.clone supplies the Point part, and the two fields of this class are then set again
        // explicitly.
        Location clone = (Location) super.clone();
        clone.floorId = this.floorId;
        clone.configVersion = this.configVersion;
        return clone;
    }

    /**
     * Only the floor id is checked, against Floor.INVALID_FLOOR_ID; a null location throws
     * NullPointerException.
     */
    public static boolean isValid(Location location) {
        return location.getFloorId() != Floor.INVALID_FLOOR_ID;
    }
}
