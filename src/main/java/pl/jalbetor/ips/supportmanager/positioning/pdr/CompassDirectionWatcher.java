/*
 * Tracks a compass-style azimuth in degrees from accelerometer and gyroscope readings, with the
 * magnetometer disabled. Each sensor event updates the orientation state, turns it into a heading
 * through the heading calculator and adds that heading to a base angle set by resetAzimuth,
 * setAzimuth or setInitialAngle. The reset methods rebuild the orientation and heading objects.
 * The compensation flag is stored so that reset can apply it again to a new calculator.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr;

import pl.jalbetor.ips.supportmanager.positioning.pdr.heading.HeadingCalculator;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.device.sensor.calibrated.OrientationState;

public class CompassDirectionWatcher {

    private static final String TAG = CompassDirectionWatcher.class.getName();

    private boolean isSetAngle = false;
    private float azimuth = 0;

    private boolean setfirstGyroAngle = false;

    private OrientationState orientationState = new OrientationState();
    private HeadingCalculator headingCalculator = new HeadingCalculator();

    private double initialAngle = 0;

    private long timeStamp = 0;
    private double[] accelerationArray = new double[3];
    private double[] gyroscopeArray = new double[3];

    private boolean isInitialDirection = false;

    boolean useDeviceAngleOrientationCompensation = false;

    public CompassDirectionWatcher() {
        orientationState.getSensorInfo().useMagnetic(false);
        orientationState.getSensorInfo().useGyroscope(true);
        orientationState.getSensorInfo().useAccelerometer(true);
    }

    public void onSensorEvent(SensorValues event) {
        // The first event after these flags are set clears both, so they stay true only until the
        // next reading arrives.
        if (setfirstGyroAngle) {
            setfirstGyroAngle = false;
        }
        if (isSetAngle){
            isSetAngle = false;
        }
        timeStamp = event.getTimestamp();

        // Other sensor types update nothing here but still cause the heading to be recomputed
        // below.
        switch (event.getSensorType()) {
            case ACCELEROMETER:
                accelerationArray = event.getMeasure();
                orientationState.newAccelerationMeasured(timeStamp, accelerationArray);
                break;
            case GYROSCOPE:
                gyroscopeArray = event.getMeasure();
                orientationState.newGyroscopeMeasured(timeStamp, gyroscopeArray);
                break;
        }

        // Converts the heading from radians to degrees and flips its sign, so 0.5 pi gives -90,
        // which wraps to 270 below.
        double currentAngle = -(headingCalculator.newOrientation(timeStamp, orientationState.getOrientation()) / Math.PI * 180);

        // A single wrap step, so the result stays in [0, 360) only for values within one turn of
        // that range.
        if (currentAngle < 0) {
            currentAngle = 360 + currentAngle;
        } else if (currentAngle >= 360) {
            currentAngle = currentAngle - 360;
        }

        if (!isInitialDirection) {
            isInitialDirection = true;
        }
        // For example, a base of 350 plus a heading of 20 gives 370, which wraps to 10.
        azimuth = (float) initialAngle + (float) currentAngle;
        if (azimuth < 0) {
            azimuth = 360 + azimuth;
        } else if (azimuth >= 360) {
            azimuth = azimuth - 360;
        }
    }

    public void reset() {
        isSetAngle = false;
        azimuth = 0;
        setfirstGyroAngle = false;
        initialAngle = 0;
        orientationState.reset();
        // A new calculator does not carry the compensation setting, so it is applied again from
        // the stored flag.
        headingCalculator = new HeadingCalculator();
        headingCalculator.setUseDeviceAngleOrientationCompensation(useDeviceAngleOrientationCompensation);
    }

    public void resetAll() {
        reset();
        timeStamp = 0;
        accelerationArray = new double[3];
        gyroscopeArray = new double[3];
        isInitialDirection = false;
        // The new orientation state gets the same sensor choice as in the constructor, set again
        // below.
        orientationState = new OrientationState();
        headingCalculator.reset();
        orientationState.getSensorInfo().useMagnetic(false);
        orientationState.getSensorInfo().useGyroscope(true);
        orientationState.getSensorInfo().useAccelerometer(true);
    }

    public void resetAzimuth(float azimuth) {
        // Later sensor events add their headings to this base instead of replacing it.
        this.azimuth = azimuth;
        this.initialAngle = azimuth;
        orientationState.reset();
        headingCalculator.reset();
        orientationState.getSensorInfo().useMagnetic(false);
    }

    public void setAzimuth(float azimuth) {
        resetAzimuth(azimuth);
        isSetAngle = true;
    }

    public void setUseDeviceAngleOrientationCompensation(boolean useDeviceAngleOrientationCompensation) {
        this.useDeviceAngleOrientationCompensation = useDeviceAngleOrientationCompensation;
        headingCalculator.setUseDeviceAngleOrientationCompensation(useDeviceAngleOrientationCompensation);
    }

    public float getCompassAzimuth() {
        // Adds 360 only when the stored value is negative and does no further wrapping.
        float azimuth = this.azimuth;
        if (this.azimuth < 0) {
            azimuth = 360 + this.azimuth;
        }
        return azimuth;
    }

    public void setInitialAngle(float angle) {
        // Changes only the base, leaving the orientation state as it is, unlike resetAzimuth.
        this.initialAngle = angle;
    }
}
