/*
 * Turns each device orientation quaternion into a heading angle in radians and can correct it for
 * the device's detected screen rotation. The quaternion is used twice. Gravity expressed in the
 * device frame feeds the DeviceOrientationDetector, whose callback accumulates a rotation offset.
 * The rotated device x axis yields the raw heading. reset clears the detector and the accumulated
 * offset together, so the offset restarts from a fresh baseline.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr.heading;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.supportmanager.positioning.pdr.heading.DeviceOrientationDetector.DeviceOrientation;
import pl.jalbetor.lib.util.math.Quaternion;
import pl.jalbetor.lib.util.math.Vector3D;

public class HeadingCalculator {

    public static final double HALF_PI = Math.PI / 2.0d;

    private DeviceOrientation mDeviceOrientation = null;
    /**
     * Sum of the angle steps between successive detected orientations; it stays zero after reset
     * until a second orientation is detected.
     */
    private double mDeviceOrientationAngle;

    boolean useDeviceAngleOrientationCompensation = false;

    private final DeviceOrientationDetector mDeviceOrientationDetector = new DeviceOrientationDetector(new DeviceOrientationDetector.OrientationChangedListener() {
        @Override
        public void onOrientationChanged(DeviceOrientation orientation) {
            if (orientation != mDeviceOrientation) {
                if (mDeviceOrientation != null) {
                    // The first orientation after reset only sets the baseline; later ones add the
                    // signed difference. For example, ROT_90 to ROT_270 adds minus pi, which is
                    // then subtracted from the heading when compensation is on.
                    mDeviceOrientationAngle += (orientation.getAngle() - mDeviceOrientation.getAngle());
                }
                mDeviceOrientation = orientation;
            }
        }
    });

    public double newOrientation(long timestamp, Quaternion orientation) {

        // Reverse the device rotation on [0, 0, -1] (pointing down) to get the direction
        // of gravity in the device's frame
        final double[] acceleration = orientation.invertRotate(new double[]{0d, 0d, -1d});
        mDeviceOrientationDetector.newAcceleration(timestamp, acceleration);

        // Get rotation of X axis
        double[] rotX = orientation.rotate(new double[]{1d, 0d, 0d});

        // Convert it into 3D vector
        Vector3D vX = new Vector3D(rotX);

        // The heading is read from the direction of this vector, built from the rotated x axis and
        // world up.
        Vector3D vY = vX.crossProduct(new Vector3D(0.0, 0.0, 1.0));

        // The result is not wrapped, so with the added quarter turn and the subtracted offset it
        // can fall outside minus pi to pi.
        double heading = FastMath.atan2(vY.getY(), vY.getX()) + HALF_PI;

        if (useDeviceAngleOrientationCompensation) {
            heading -= mDeviceOrientationAngle;
        }

        return heading;
    }

    public void reset() {
        mDeviceOrientationDetector.reset();
        mDeviceOrientation = null;
        mDeviceOrientationAngle = 0.0d;
    }

    public void setUseDeviceAngleOrientationCompensation(boolean useDeviceAngleOrientationCompensation) {
        this.useDeviceAngleOrientationCompensation = useDeviceAngleOrientationCompensation;
    }
}
