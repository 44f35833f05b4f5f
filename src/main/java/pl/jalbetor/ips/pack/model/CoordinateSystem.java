/*
 * Holds three reference points named blue, yellow and pink, each as an {x, y} double array. The
 * Point getters and setters convert to and from Point objects. They are @JsonIgnore, so JSON
 * carries only the arrays.
 */
package pl.jalbetor.ips.pack.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;
import lombok.extern.jackson.Jacksonized;

@Data
@AllArgsConstructor
@Builder
@Jacksonized
@FieldDefaults(level = AccessLevel.PRIVATE)
@EqualsAndHashCode(callSuper = false)
@ToString
@Accessors(chain = true)
public class CoordinateSystem {

    /**
     * Getters read indexes 0 and 1 only, so an array shorter than two throws
     * ArrayIndexOutOfBoundsException and extra elements are ignored.
     */
    @NonNull double[] blue;
    @NonNull double[] yellow;
    @NonNull double[] pink;

    @JsonIgnore
    public Point getBluePoint() {
        return new Point(blue[0], blue[1]);
    }

    @JsonIgnore
    public CoordinateSystem setBluePoint(@NonNull Point p) {
        // Replaces the array rather than writing into it, so an array handed in earlier is not
        // altered.
        this.blue = new double[] {
                p.getX(),
                p.getY()
        };
        return this;
    }

    @JsonIgnore
    public Point getYellowPoint() {
        return new Point(yellow[0], yellow[1]);
    }

    @JsonIgnore
    public CoordinateSystem setYellowPoint(@NonNull Point p) {
        this.yellow = new double[] {
                p.getX(),
                p.getY()
        };
        return this;
    }

    @JsonIgnore
    public Point getPinkPoint() {
        return new Point(pink[0], pink[1]);
    }

    @JsonIgnore
    public CoordinateSystem setPinkPoint(@NonNull Point p) {
        this.pink = new double[] {
                p.getX(),
                p.getY()
        };
        return this;
    }
}
