/*
 * Holds one particle: a Point3D position plus weight, speed and heading in radians. Lombok
 * generates the accessors, and equality also compares the inherited position.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import pl.jalbetor.ips.pack.model.Point3D;

@EqualsAndHashCode(callSuper=true)
@ToString
public class Particle extends Point3D {
    public static final double DEFAULT_Z = 1.2;

    /**
     * Particle weight
     */
    @Getter
    @Setter
    private double weight;


    /**
     * Particle speed
     */
    @Getter
    @Setter
    private double speed;


    /**
     * Particle speed angle in radians
     */
    @Getter
    @Setter
    private double speedAngle;

    public Particle() {
        weight = 0;
        speed = 0;
        speedAngle = 0;
        // Only Z is set here, to DEFAULT_Z; X and Y keep whatever Point3D's no-argument
        // constructor gives.
        setZ(DEFAULT_Z);
    }

    /**
     * Copies position, speed, heading and weight, so changes to the copy leave the source
     * unchanged.
     */
    public Particle(Particle copyFrom) {
        super(copyFrom.getX(), copyFrom.getY(), copyFrom.getZ());
        speed = copyFrom.getSpeed();
        speedAngle = copyFrom.getSpeedAngle();
        weight = copyFrom.getWeight();
    }
}
