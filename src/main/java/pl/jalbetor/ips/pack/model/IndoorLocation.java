package pl.jalbetor.ips.pack.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class IndoorLocation extends Location {
    /**
     * A room id of -1 means no room is known. The constructors at 349 and 379 start from it.
     */
    private static int INVALID_ROOM_ID = -1;

    protected float accuracy;
    protected long timestamp;
    private int roomID;
    private double longitude;
    private double latitude;
    private float z;
    double angle;

    @JsonCreator
    public IndoorLocation(@JsonProperty("x") double x, @JsonProperty("y") double y, @JsonProperty("id") long id, @JsonProperty("accuracy") float accuracy) {
        super(x, y, id);
        this.accuracy = accuracy;
        this.roomID = INVALID_ROOM_ID;
    }

    /**
     * set x, y
     * @param x x
     * @param y y
     */
    public void set(double x, double y) {
        setX(x);
        setY(y);
    }

    /**
     * Sets the position first, then the floor.
     */
    public void set(int floorId, double x, double y) {
        set(x, y);
        setFloorId(floorId);
    }

    /**
     * @param x               x coord. {@link #x}
     * @param y               y coord. {@link #y}
     * @param floorId         floor id {@link #floorId}
     * @param accuracy        {@link #accuracy}
     * @param timestampMillis {@link #timestamp}
     */
    public IndoorLocation(double x, double y, long floorId, float accuracy, long timestampMillis) {
        super(x, y, floorId);
        this.accuracy = accuracy;
        this.timestamp = timestampMillis;
        this.roomID = INVALID_ROOM_ID;
    }

    /**
     * @param x       x coord. {@link #x}
     * @param y       y coord. {@link #y}
     * @param floorId floor id {@link #floorId}
     */
    public IndoorLocation(double x, double y, long floorId) {
        // With no accuracy or time given, accuracy is -1 and the timestamp is the current time.
        this(x, y, floorId, -1, System.currentTimeMillis());
    }

    /**
     * @param x       x coord. {@link #x}
     * @param y       y coord. {@link #y}
     */
    public IndoorLocation(double x, double y) {
        // The floor starts as Floor.INVALID_FLOOR_ID, so Location.isValid returns false until
        // setFloorId is called.
        this(x, y, Floor.INVALID_FLOOR_ID, -1, System.currentTimeMillis());
    }

    /**
     * Default constructor
     */
    public IndoorLocation() {
        // Origin on the invalid floor.
        this(0, 0);
    }

    /**
     * Copy constructor
     */
    public IndoorLocation(IndoorLocation location) {
        super(location.getX(), location.getY(), location.getFloorId());
        this.accuracy = location.accuracy;
        this.timestamp = location.timestamp;
        this.roomID = location.roomID;
        this.longitude = location.longitude;
        this.latitude = location.latitude;
        this.z = location.z;
        this.angle = location.angle;
    }

    /**
     * Copy constructor
     */
    public IndoorLocation(Location location) {
        super(location.getX(), location.getY(), location.getFloorId());
        this.roomID = INVALID_ROOM_ID;
    }

    @Override
    public IndoorLocation clone() {
        // After super.clone(), each field declared here is assigned explicitly, so the copy
        // matches this object field for field.
        IndoorLocation clone = (IndoorLocation) super.clone();
        clone.accuracy = this.accuracy;
        clone.timestamp = this.timestamp;
        clone.roomID = this.roomID;
        clone.longitude = this.longitude;
        clone.latitude = this.latitude;
        clone.z = this.z;
        clone.angle = this.angle;
        return clone;
    }

    /**
     * Compares only what Location's equals checks. Accuracy, timestamp, room, longitude, latitude,
     * z and angle are ignored.
     */
    public boolean isSameLocation(IndoorLocation b) {
        return super.equals(b);
    }
}
