package pl.jalbetor.ips.pack.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@NoArgsConstructor
public class Point3D extends Point {

    public Point3D(Point3D p) {
        this(p.getX(), p.getY(), p.getZ());
    }

    @Getter
    @Setter
    private double z;

    public Point3D(double x, double y, double z) {
        super(x, y);
        this.z = z;
    }

    /**
     * Ignores z: from (0,0,5) to (3,4,9) this returns 5.
     */
    public double distance2D(Point3D p2) {
        return Math.sqrt(Math.pow(p2.y - y, 2) + Math.pow(p2.x - x, 2));
    }

    @Override
    public double[] asDoubleArray() {
        double[] ret = {this.getX(), this.getY(), this.getZ()};
        return ret;
    }

    /**
     * Returns three entries, unlike the two-entry base version, so callers must not assume length
     * 2.
     */
    @Override
    public float[] asFloatArray() {
        float[] ret = {(float) this.getX(), (float) this.getY(), (float) this.getZ()};
        return ret;
    }

}
