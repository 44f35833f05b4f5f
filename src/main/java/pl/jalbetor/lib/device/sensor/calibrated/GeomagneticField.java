package pl.jalbetor.lib.device.sensor.calibrated;

/**
 * The Earth's magnetic field at a place and time (World Magnetic Model), in nanotesla, with its
 * declination in degrees. The model is the platform's {@link android.hardware.GeomagneticField}.
 */
public class GeomagneticField {

    private final android.hardware.GeomagneticField field;

    /**
     * @param latitude  degrees
     * @param longitude degrees
     * @param altitude  metres above the WGS84 ellipsoid
     * @param time      milliseconds since 1970
     */
    public GeomagneticField(double latitude, double longitude, double altitude, long time) {
        field = new android.hardware.GeomagneticField((float) latitude, (float) longitude, (float) altitude, time);
    }

    /** North component. */
    public float getX() {
        return field.getX();
    }

    /** East component. */
    public float getY() {
        return field.getY();
    }

    /** Down component. */
    public float getZ() {
        return field.getZ();
    }

    /** Degrees east of true north. */
    public float getDeclination() {
        return field.getDeclination();
    }
}
