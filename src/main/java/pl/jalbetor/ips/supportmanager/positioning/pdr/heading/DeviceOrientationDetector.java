/*
 * Classifies which of four quarter turns the device is held in from a three-axis gravity or
 * acceleration vector, and notifies a listener when that class changes. Each axis passes through
 * its own FirstOrderFilter, and the filtered vector is normalised. Its tilt from the z axis
 * decides whether the in-plane angle of x against y is used at all. Only a non-null classification
 * that differs from the last one reaches the listener, so samples that fall in a gap between
 * ranges keep the previous orientation.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr.heading;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.MathUtils;
import pl.jalbetor.lib.dsp.filters.Filter;
import pl.jalbetor.lib.dsp.filters.FirstOrderFilter;

public class DeviceOrientationDetector {

    // margins for inclination
    private static final int INCL_MARGIN = 30;

    // margin for rotation compared to estimated device orientation
    private static final int ROT_MARGIN = 10;


    // coefficient of the first order accelerometer filters
    private static final double FILTER_C = 0.3D;

    public interface OrientationChangedListener {
        void onOrientationChanged(DeviceOrientation orientation);
    }

    public enum DeviceOrientation {
        ROT_0(0d),
        ROT_90(Math.PI / 2d),
        ROT_180(Math.PI),
        ROT_270(-Math.PI / 2d);

        private final double mAngle;

        DeviceOrientation(double angle) {
            mAngle = angle;
        }

        public double getAngle() {
            return mAngle;
        }
    }

    private DeviceOrientation mLastOrientation = null;
    /**
     * One filter per axis, indexed 0 to 2 as x, y, z; their state persists across calls and reset
     * does not clear it.
     */
    private final Filter[] mAccelerometerFilter = new Filter[]{
            new FirstOrderFilter(FILTER_C),
            new FirstOrderFilter(FILTER_C),
            new FirstOrderFilter(FILTER_C)
    };

    private final OrientationChangedListener mOrientationChangedListener;

    public DeviceOrientationDetector(OrientationChangedListener listener) {
        mOrientationChangedListener = listener;
    }

    public void newAcceleration(long timestamp, double[] acceleration) {

        // Filter values
        for (int i = 0; i < 3; ++i) {
            mAccelerometerFilter[i].add(acceleration[i]);
        }

        final double x = mAccelerometerFilter[0].getFiltered();
        final double y = mAccelerometerFilter[1].getFiltered();
        final double z = mAccelerometerFilter[2].getFiltered();
        final double length = MathUtils.fastDLength(x, y, z);

        // A zero-length vector makes these NaN; Math.round then gives 0 for the inclination, which
        // fails the tilt check, so nothing is reported.
        final double sinRot = x / length;
        final double cosRot = y / length;

        //noinspection SuspiciousNameCombination
        final double inclination = FastMath.acos(z/length);

        final int inclDeg = (int) Math.round(FastMath.toDegrees(inclination));

        DeviceOrientation newOrientation = null;

        // Only tilts strictly between 30 and 150 degrees are classified, so a device lying nearly
        // flat or upside down never changes the orientation.
        if (inclDeg > INCL_MARGIN && inclDeg < 180 - INCL_MARGIN) {

            // Calculate from rotation
            final double alpha = FastMath.atan2(sinRot, cosRot);
            final int alphaDeg = (int) Math.round(FastMath.toDegrees(alpha));

            // Each window is the nominal angle plus or minus 35 degrees, both ends exclusive,
            // which leaves 20-degree gaps between windows. For example, x equal to the length with
            // y zero gives 90 degrees and ROT_90, while x equal to y gives 45 degrees and no
            // change.
            if (alphaDeg > 0 - ROT_MARGIN - 25 && alphaDeg < 0 + ROT_MARGIN + 25) {
                newOrientation = DeviceOrientation.ROT_0;
            } else if (alphaDeg > 90 - ROT_MARGIN - 25 && alphaDeg < 90 + ROT_MARGIN + 25) {
                newOrientation = DeviceOrientation.ROT_90;
            } else if (alphaDeg > -90 - ROT_MARGIN - 25 && alphaDeg < -90 + ROT_MARGIN + 25) {
                newOrientation = DeviceOrientation.ROT_270;
            } else if (alphaDeg > 180 - ROT_MARGIN - 25 || alphaDeg < -180 + ROT_MARGIN + 25) {
                newOrientation = DeviceOrientation.ROT_180;
            }

        }

        if (newOrientation != null && newOrientation != mLastOrientation) {
            mLastOrientation = newOrientation;
            mOrientationChangedListener.onOrientationChanged(mLastOrientation);
        }

    }

    /**
     * Forgets the last orientation so the next classified sample is reported even if it matches
     * the previous one.
     */
    public void reset() {
        mLastOrientation = null;
    }
}
