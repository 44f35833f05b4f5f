package pl.jalbetor.ips.pack.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.SneakyThrows;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class Point implements Cloneable {

    /**
     * Copies only x and y, so passing a Point3D gives a plain 2D Point without z.
     */
    public Point(Point p) {
        this.x = p.getX();
        this.y = p.getY();
    }

    @Override
    @SneakyThrows
    public Point clone() {
        try {
            Point p = (Point) super.clone();
            p.setX(this.x);
            p.setY(this.y);
            return p;
        } catch (CloneNotSupportedException e) {
            throw e;
        }
    }

    @Getter
    @Setter
    public double x;

    @Getter
    @Setter
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double[] asDoubleArray() {
        double[] ret = {this.x, this.y};
        return ret;
    }

    /**
     * Narrowing to float can drop precision on large or finely resolved coordinates.
     */
    public float[] asFloatArray() {
        float[] ret = {(float) this.x, (float) this.y};
        return ret;

    }
}
