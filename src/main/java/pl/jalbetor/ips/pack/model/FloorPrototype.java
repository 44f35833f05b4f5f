/*
 * Holds six double arrays as a JSON-mapped value object with a builder, deep copy and value
 * equality: three plain points (blue, yellow, pink) and their Metric counterparts. Jackson fills
 * the fields through PointToArrayDeserializer, and the deprecated width and height setters turn
 * those keys into Metric points. deepCopy goes through the nested builder, which hands its arrays
 * to the all-arguments constructor in field order. Equality, hashing and the text form all compare
 * or print the arrays by content, not by reference.
 */
package pl.jalbetor.ips.pack.model;

import java.util.Arrays;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import pl.jalbetor.ips.pack.model.deserialization.PointToArrayDeserializer;
import pl.jalbetor.ips.pack.utils.ObjectUtils;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

/**
 * Unknown JSON keys are skipped on read, and null arrays are left out on write, so an unset point
 * never appears as a JSON null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FloorPrototype {

    /**
     * Each point field is read through PointToArrayDeserializer and stays null until set; the
     * matching setter names the same deserializer.
     */
    @JsonDeserialize(using = PointToArrayDeserializer.class)
    private double[] blue;

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    private double[] yellow;

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    private double[] pink;

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    private double[] blueMetric;

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    private double[] yellowMetric;

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    private double[] pinkMetric;

    public FloorPrototype() {
    }

    /**
     * Each array is passed to ObjectUtils.mapNonNull with clone, so the copy gets its own arrays
     * and can be changed without touching this object; clone on a double[] copies every element
     * because they are primitives.
     */
    public FloorPrototype deepCopy() {
        return FloorPrototype.builder()
                .blue(ObjectUtils.mapNonNull(blue, val -> val.clone()))
                .yellow(ObjectUtils.mapNonNull(yellow, val -> val.clone()))
                .pink(ObjectUtils.mapNonNull(pink, val -> val.clone()))
                .blueMetric(ObjectUtils.mapNonNull(blueMetric, val -> val.clone()))
                .yellowMetric(ObjectUtils.mapNonNull(yellowMetric, val -> val.clone()))
                .pinkMetric(ObjectUtils.mapNonNull(pinkMetric, val -> val.clone()))
                .build();
    }

    /**
     * A null width changes nothing. Otherwise blueMetric becomes the origin and yellowMetric a
     * point width along x, e.g. width 12.5 gives [0.0, 0.0] and [12.5, 0.0]; if the JSON also has
     * a blueMetric or yellowMetric key, whichever Jackson reads last wins.
     */
    @Deprecated
    //backward compatibility
    @JsonProperty("width")
    public void setWidth(Double width) {
        if (width != null) {
            blueMetric = new double[] {0.0, 0.0};
            yellowMetric = new double[] {width, 0.0};
        }
    }

    /**
     * Only pinkMetric is set, to a point height along y, e.g. height 8 gives [0.0, 8.0];
     * blueMetric is left as it is, so it must come from width or its own key, and a null height
     * changes nothing.
     */
    @Deprecated
    //backward compatibility
    @JsonProperty("height")
    public void setHeight(Double height) {
        if (height != null) {
            pinkMetric = new double[] {0.0, height};
        }
    }

    /**
     * Stores the caller's arrays as given without copying, so later changes to them show through
     * this object, as do changes made to arrays returned by the getters.
     */
    public FloorPrototype(double[] blue,
                          double[] yellow,
                          double[] pink,
                          double[] blueMetric,
                          double[] yellowMetric,
                          double[] pinkMetric) {
        this.blue = blue;
        this.yellow = yellow;
        this.pink = pink;
        this.blueMetric = blueMetric;
        this.yellowMetric = yellowMetric;
        this.pinkMetric = pinkMetric;
    }

    public static FloorPrototypeBuilder builder() {
        return new FloorPrototypeBuilder();
    }

    /**
     * Part of the symmetric equals check: a subclass can override this to refuse equality with
     * plain FloorPrototype instances.
     */
    protected boolean canEqual(Object o) {
        return o instanceof FloorPrototype;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FloorPrototype)) {
            return false;
        }
        FloorPrototype other = (FloorPrototype) o;
        // Asked of the other object so that equality stays symmetric when one side is a subclass
        // that overrides canEqual.
        if (!other.canEqual(this)) {
            return false;
        }
        // Arrays.equals compares by content: two null arrays match, and null never matches an
        // empty array. Because it compares double bits, NaN equals NaN while 0.0 and -0.0 differ.
        if (!Arrays.equals(getBlue(), other.getBlue())) {
            return false;
        }
        if (!Arrays.equals(getYellow(), other.getYellow())) {
            return false;
        }
        if (!Arrays.equals(getPink(), other.getPink())) {
            return false;
        }
        if (!Arrays.equals(getBlueMetric(), other.getBlueMetric())) {
            return false;
        }
        if (!Arrays.equals(getYellowMetric(), other.getYellowMetric())) {
            return false;
        }
        if (!Arrays.equals(getPinkMetric(), other.getPinkMetric())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same six arrays as equals, so equal objects hash alike. A null array adds 0 and
        // the int can wrap, e.g. all six null gives 59^6, which wraps to -769139319.
        int result = 1;
        result = result * 59 + Arrays.hashCode(getBlue());
        result = result * 59 + Arrays.hashCode(getYellow());
        result = result * 59 + Arrays.hashCode(getPink());
        result = result * 59 + Arrays.hashCode(getBlueMetric());
        result = result * 59 + Arrays.hashCode(getYellowMetric());
        result = result * 59 + Arrays.hashCode(getPinkMetric());
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each point's elements, or null for an unset one.
        return "FloorPrototype(blue=" + Arrays.toString(getBlue()) + ", yellow=" + Arrays.toString(getYellow())
                + ", pink=" + Arrays.toString(getPink()) + ", blueMetric=" + Arrays.toString(getBlueMetric())
                + ", yellowMetric=" + Arrays.toString(getYellowMetric()) + ", pinkMetric="
                + Arrays.toString(getPinkMetric()) + ")";
    }

    public double[] getBlue() {
        return blue;
    }

    public double[] getYellow() {
        return yellow;
    }

    public double[] getPink() {
        return pink;
    }

    public double[] getBlueMetric() {
        return blueMetric;
    }

    public double[] getYellowMetric() {
        return yellowMetric;
    }

    public double[] getPinkMetric() {
        return pinkMetric;
    }

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    public void setBlue(double[] blue) {
        this.blue = blue;
    }

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    public void setYellow(double[] yellow) {
        this.yellow = yellow;
    }

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    public void setPink(double[] pink) {
        this.pink = pink;
    }

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    public void setBlueMetric(double[] blueMetric) {
        this.blueMetric = blueMetric;
    }

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    public void setYellowMetric(double[] yellowMetric) {
        this.yellowMetric = yellowMetric;
    }

    @JsonDeserialize(using = PointToArrayDeserializer.class)
    public void setPinkMetric(double[] pinkMetric) {
        this.pinkMetric = pinkMetric;
    }

    /**
     * Holds arrays by reference, with one chainable method per field; any field not set stays
     * null.
     */
    public static class FloorPrototypeBuilder {
        private double[] blue;
        private double[] yellow;
        private double[] pink;
        private double[] blueMetric;
        private double[] yellowMetric;
        private double[] pinkMetric;

        FloorPrototypeBuilder() {
        }

        @JsonDeserialize(using = PointToArrayDeserializer.class)
        public FloorPrototypeBuilder blue(double[] blue) {
            this.blue = blue;
            return this;
        }

        @JsonDeserialize(using = PointToArrayDeserializer.class)
        public FloorPrototypeBuilder yellow(double[] yellow) {
            this.yellow = yellow;
            return this;
        }

        @JsonDeserialize(using = PointToArrayDeserializer.class)
        public FloorPrototypeBuilder pink(double[] pink) {
            this.pink = pink;
            return this;
        }

        @JsonDeserialize(using = PointToArrayDeserializer.class)
        public FloorPrototypeBuilder blueMetric(double[] blueMetric) {
            this.blueMetric = blueMetric;
            return this;
        }

        @JsonDeserialize(using = PointToArrayDeserializer.class)
        public FloorPrototypeBuilder yellowMetric(double[] yellowMetric) {
            this.yellowMetric = yellowMetric;
            return this;
        }

        @JsonDeserialize(using = PointToArrayDeserializer.class)
        public FloorPrototypeBuilder pinkMetric(double[] pinkMetric) {
            this.pinkMetric = pinkMetric;
            return this;
        }

        /**
         * Passes the arrays by position, so their order must match the constructor's parameters.
         */
        public FloorPrototype build() {
            return new FloorPrototype(blue, yellow, pink, blueMetric, yellowMetric, pinkMetric);
        }

        @Override
        public String toString() {
            return "FloorPrototype.FloorPrototypeBuilder(blue=" + Arrays.toString(blue) + ", yellow="
                    + Arrays.toString(yellow) + ", pink=" + Arrays.toString(pink) + ", blueMetric="
                    + Arrays.toString(blueMetric) + ", yellowMetric=" + Arrays.toString(yellowMetric) + ", pinkMetric="
                    + Arrays.toString(pinkMetric) + ")";
        }
    }
}
