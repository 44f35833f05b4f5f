/*
 * Fuses accelerometer, gyroscope and magnetometer samples into one orientation quaternion. It also
 * tracks linear acceleration, speed and position in the global frame, plus the magnetic field left
 * after subtracting the Earth's. Each new*Measured call first passes the raw sample through the
 * shared SensorCalibratingFilters. Gyroscope samples then integrate angular speed into
 * mOrientation, while accelerometer and magnetometer samples pull it toward vertical and heading
 * with a correction that is damped once a gyroscope has reported. Each call returns the set of
 * sensor types whose derived values changed, SensorInfo gives configuration and global-frame
 * readouts over the same fields, and reset restores the initial state.
 */
package pl.jalbetor.lib.device.sensor.calibrated;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.util.math.Quaternion;

public class OrientationState {
    /**
     * Static sets returned by the new*Measured methods to report which derived readings an update
     * changed; the same instances are returned on every call.
     */
    private static final Set<SensorType> ACCELERATION = new HashSet<SensorType>();
    private static final Set<SensorType> GYROSCOPE = new HashSet<SensorType>();
    private static final Set<SensorType> MAGNETIC = new HashSet<SensorType>();
    private static final Set<SensorType> PRESSURE = new HashSet<SensorType>();
    private static final Set<SensorType> ROTATION = new HashSet<SensorType>();
    private static final Set<SensorType> ACCELERATION_ROTATION = new HashSet<SensorType>();
    private static final Set<SensorType> GYROSCOPE_ROTATION = new HashSet<SensorType>();
    private static final Set<SensorType> MAGNETIC_ROTATION = new HashSet<SensorType>();
    static {
        ACCELERATION.add(SensorType.ACCELEROMETER);
        GYROSCOPE.add(SensorType.GYROSCOPE);
        MAGNETIC.add(SensorType.MAGNETIC);
        PRESSURE.add(SensorType.PRESSURE);
        ROTATION.add(SensorType.ROTATION);
        ROTATION.add(SensorType.ORIENTATION);
        ROTATION.add(SensorType.GRAVITY);
        ROTATION.add(SensorType.LINEAR_ACCELERATION);
        ACCELERATION_ROTATION.add(SensorType.ACCELEROMETER);
        ACCELERATION_ROTATION.add(SensorType.GRAVITY);
        ACCELERATION_ROTATION.add(SensorType.LINEAR_ACCELERATION);
        GYROSCOPE_ROTATION.add(SensorType.GYROSCOPE);
        GYROSCOPE_ROTATION.add(SensorType.ROTATION);
        GYROSCOPE_ROTATION.add(SensorType.ORIENTATION);
        MAGNETIC_ROTATION.add(SensorType.MAGNETIC);
    }
    /**
     * Inner, non-static view on the enclosing instance: each getSensorInfo call makes a new one,
     * yet all of them read and write the same outer fields and filters, and the getters return
     * fresh copies of the stored arrays.
     */
    public class SensorInfo {
        /**
         * Overwrites the integrated position; later accelerometer samples keep integrating from
         * this value.
         */
        public void setPosition(double x, double y, double z) {
            mLinearPosition[0] = x;
            mLinearPosition[1] = y;
            mLinearPosition[2] = z;
        }
        public void setSpeed(double x, double y, double z) {
            mLinearSpeed[0] = x;
            mLinearSpeed[1] = y;
            mLinearSpeed[2] = z;
        }
        /**
         * Replaces the whole orientation with the given rotation vector, discarding what the
         * sensors accumulated.
         */
        public void setRotation(double x, double y, double z) {
            mOrientation = Quaternion.fromRotationVector(x, y, z);
        }
        public boolean isCalibrating() {
            return mSensorFilters.isCalibrating();
        }
        /**
         * Switches off only the orientation correction; samples are still filtered and linear
         * acceleration is still updated.
         */
        public void useAccelerometer(boolean use) {
            mUseGravity = use;
        }
        public void useGyroscope(boolean use) {
            mUseGyroscope = use;
        }
        public void useMagnetic(boolean use) {
            mUseMagnetic = use;
        }
        public void enableAccelerometerFiltering(boolean enabled) {
            mSensorFilters.enableAccelerometerFiltering(enabled);
        }
        public void enableMagneticFiltering(boolean enabled) {
            mSensorFilters.enableMagneticFiltering(enabled);
        }
        public void enableGyroscopeFiltering(boolean enabled) {
            mSensorFilters.enableGyroscopeFiltering(enabled);
        }
        public void enableAccelerometerAutocalibration(boolean enabled) {
            mSensorFilters.enableAccelerometerAutocalibration(enabled);
        }
        public void enableMagneticAutocalibration(boolean enabled) {
            mSensorFilters.enableMagneticAutocalibration(enabled);
        }
        public void enableGyroscopeAutocalibration(boolean enabled) {
            mSensorFilters.enableGyroscopeAutocalibration(enabled);
        }
        public double[][] getAccCalibrationTable() {
            return mSensorFilters.getAccCalibrationTable();
        }
        public double[][] getMagnetCalibrationTable() {
            return mSensorFilters.getMagnetCalibrationTable();
        }
        public double[][] getGyroCalibrationTable() {
            return mSensorFilters.getGyroCalibrationTable();
        }
        public void setAccCalibrationTable(double[][] table) {
            mSensorFilters.setAccCalibrationTable(table);
        }
        public void setMagnetCalibrationTable(double[][] table) {
            mSensorFilters.setMagnetCalibrationTable(table);
        }
        public void setGyroCalibrationTable(double[][] table) {
            mSensorFilters.setGyroCalibrationTable(table);
        }
        public double[] getGlobalLinearPosition() {
            return new double[] { mLinearPosition[0], mLinearPosition[1], mLinearPosition[2] };
        }
        public double[] getGlobalLinearAcceleration() {
            return new double[] { mLinearAcceleration[0], mLinearAcceleration[1], mLinearAcceleration[2] };
        }
        public double[] getGlobalLinearSpeed() {
            return new double[] { mLinearSpeed[0], mLinearSpeed[1], mLinearSpeed[2] };
        }
        /**
         * Returns the stored value unchanged, which is held negated, so with the default the z
         * component is -9.80665.
         */
        public double[] getGlobalEarthAcceleration() {
            return new double[] { 0, 0, mEarthAcceleration };
        }
        public double[] getGlobalExternalMagnetic() {
            return new double[] { mExternalMagnetic[0], mExternalMagnetic[1], mExternalMagnetic[2] };
        }
        public double[] getGlobalEarthMagnetic() {
            return new double[] { mEarthMagnetic[0], mEarthMagnetic[1], mEarthMagnetic[2] };
        }
        public void clrAccCalibrationTable() {
            mSensorFilters.clrAccCalibrationTable();
        }
        public void clrMagnetCalibrationTable() {
            mSensorFilters.clrMagnetCalibrationTable();
        }
        public void clrGyroCalibrationTable() {
            mSensorFilters.clrGyroCalibrationTable();
        }
    }

    /**
     * Damping counter for the accelerometer and magnetometer corrections: it starts at mMinWeight
     * and rises by mAddWeight per add, capped at mMaxWeight. With (0, 100, 1) it reads 1 after the
     * first sample and 100 from the hundredth on.
     */
    private static class Weight {
        private final int mMinWeight;
        private final int mMaxWeight;
        private final int mAddWeight;
        private int mWeight;
        public Weight(int minWeight, int maxWeight, int addWeight) {
            mMinWeight = minWeight;
            mMaxWeight = maxWeight;
            mAddWeight = addWeight;
            mWeight = minWeight;
        }
        public void add() {
            mWeight = mWeight + mAddWeight;
            if (mWeight > mMaxWeight) {
                mWeight = mMaxWeight;
            }
        }
        public int getWeight() {
            return mWeight;
        }
        public void init() {
            mWeight = mMinWeight;
        }
    }
    private boolean mUseGravity = true;
    private boolean mUseMagnetic = true;
    private boolean mUseGyroscope = true;
    /**
     * Set by the first gyroscope sample and cleared only by reset; while false the accelerometer
     * and magnetic corrections use weight 1 and apply in full on each sample.
     */
    private boolean mHaveGyroscope = false;
    private boolean mClearOnStable = true;
    private final double[] mAngularSpeed = new double[] { 0, 0, 0 };
    /**
     * Long.MIN_VALUE marks no previous sample, so the first sample after start or reset only
     * records its time and integrates nothing.
     */
    private long mLastGyroMeasureTimestamp = Long.MIN_VALUE;
    private long mLastAccelMeasureTimestamp = Long.MIN_VALUE;
    private final SensorCalibratingFilters mSensorFilters = new SensorCalibratingFilters();
    private Quaternion mOrientation = new Quaternion(1);
    private double mPressure;
    private double mSeaLevelPressure;
    /**
     * Stored negated: adding -9.80665 to the rotated z reading turns a device at rest reading (0,
     * 0, 9.80665) into zero linear acceleration.
     */
    private double mEarthAcceleration = -9.80665;
    private final double[] mAcceleration = new double[] { 0, 0, 0 };
    private final double[] mLinearAcceleration = new double[] { 0, 0, 0 };
    private final Weight mAccelerationWeight = new Weight(0, 100, 1);
    private final double[] mLinearSpeed = new double[] { 0, 0, 0 };
    private final double[] mLinearPosition = new double[] { 0, 0, 0};
    private final double[] mMagnetic = new double[] { 0, 0, 0 };
    private final double[] mEarthMagnetic = new double[] { 0, 0, 0 };
    private final double[] mExternalMagnetic = new double[] { 0, 0, 0 };
    private final Weight mMagneticWeight = new Weight(0, 100, 1);

    /**
     * With accelerometer filtering on, rebuilds the reading from the global linear acceleration by
     * adding gravity back to z and applying invertRotate; otherwise it copies the last filtered
     * sample as stored.
     */
    public double[] getAcceleration() {
        double acceleration[];
        if (mSensorFilters.isAccelerometerFiltering()) {
            acceleration = mOrientation.invertRotate(new double[] { mLinearAcceleration[0], mLinearAcceleration[1],
                    mLinearAcceleration[2] - mEarthAcceleration });
        } else {
            acceleration = mAcceleration;
        }
        return new double[] { acceleration[0], acceleration[1], acceleration[2] };
    }

    /**
     * Gravity of (0, 0, 9.80665) by default in the global frame, carried into the device frame
     * through invertRotate with the current orientation.
     */
    public double[] getGravity() {
        double gravity[] = mOrientation.invertRotate(new double[] { 0, 0, -mEarthAcceleration });
        return new double[] { gravity[0], gravity[1], gravity[2] };
    }

    public double[] getLinearAcceleration() {
        double linearAcceleration[] = mOrientation.invertRotate(mLinearAcceleration);
        return new double[] { linearAcceleration[0], linearAcceleration[1], linearAcceleration[2] };
    }

    /**
     * Earth field plus external field equals the rotated reading stored by newMagneticMeasured, so
     * this carries that sum back through invertRotate.
     */
    public double[] getMagnetic() {
        double magnetic[] = mOrientation.invertRotate(new double[] { mExternalMagnetic[0] + mEarthMagnetic[0],
                mExternalMagnetic[1] + mEarthMagnetic[1], mExternalMagnetic[2] + mEarthMagnetic[2] });
        return new double[] { magnetic[0], magnetic[1], magnetic[2] };
    }

    public double getAngularSpeed()[] {
        return new double[] { mAngularSpeed[0], mAngularSpeed[1], mAngularSpeed[2] };
    }

    public void clearCalibrationCoefficients() {
        mSensorFilters.clearCalibrationCoefficients();
    }

    public String getCalibrationCoefficients() {
        return mSensorFilters.getCalibrationCoefficients();
    }

    public long getLastAccelerationTimestamp() {
        return mLastAccelMeasureTimestamp;
    }

    public long getLastGyroscopeTimestamp() {
        return mLastGyroMeasureTimestamp;
    }

    /**
     * Returns the current instance; the updates in this class assign a new quaternion rather than
     * changing it in place.
     */
    public Quaternion getOrientation() {
        return mOrientation;
    }

    public double[] getOrientationAngles() {
        return mOrientation.getOrientationAngles();
    }

    public double getPressure() {
        return mPressure;
    }

    public double[] getRotationQuaternion() {
        return mOrientation.getRotationQuaternion();
    }

    public SensorInfo getSensorInfo() {
        return new SensorInfo();
    }

    public void setCalibrationCoefficients(String coeff) {
        mSensorFilters.setCalibrationCoefficients(coeff);
    }

    public void setClearOnStable(boolean clearOnStable) {
        mClearOnStable = clearOnStable;
    }

    /**
     * The sign is flipped on store, so callers pass the positive magnitude.
     */
    public void setEarthAcceleration(double earthAcceleration) {
        mEarthAcceleration = -earthAcceleration;
    }

    /**
     * Copies exactly three values; a shorter array makes System.arraycopy throw, and null throws
     * too.
     */
    public void setEarthMagneticField(double earthMagnetic[]) {
        System.arraycopy(earthMagnetic, 0, mEarthMagnetic, 0, mEarthMagnetic.length);
    }

    public void setNewCalibrationListener(Runnable listener) {
        mSensorFilters.setNewCalibrationListener(listener);
    }

    public void setSeaLevelPressure(double pressure) {
        mSeaLevelPressure = pressure;
    }

    /**
     * Timestamps are nanoseconds, as the division by 1.0E9 below shows.
     */
    public Set<SensorType> newAccelerationMeasured(long timestamp, double[] acceleration) {
        acceleration = mSensorFilters.accelerometerFilter(timestamp, acceleration);
        // The filtered device-frame sample is kept for getAcceleration before it is rotated.
        System.arraycopy(acceleration, 0, mAcceleration, 0, mAcceleration.length);
        acceleration = mOrientation.rotate(acceleration);
        // While clear-on-stable is set and the filters are calibrating, linear acceleration is
        // held at zero so calibration motion is not integrated.
        if (isGlobalClear()) {
            mLinearAcceleration[0] = 0;
            mLinearAcceleration[1] = 0;
            mLinearAcceleration[2] = 0;
        } else {
            mLinearAcceleration[0] = acceleration[0];
            mLinearAcceleration[1] = acceleration[1];
            mLinearAcceleration[2] = acceleration[2] + mEarthAcceleration;
        }
        // Counted on every sample, also while cleared, and always before getWeight below, so the
        // divisor is at least 1.
        mAccelerationWeight.add();
        if (mLastAccelMeasureTimestamp != Long.MIN_VALUE) {
            // Example: samples 20,000,000 ns apart give dt = 0.02 s.
            double dt = (timestamp - mLastAccelMeasureTimestamp) / (double)1.0E9;
            if (isGlobalClear()) {
                mLinearSpeed[0] = 0;
                mLinearSpeed[1] = 0;
                mLinearSpeed[2] = 0;
            } else {
                // Speed is updated first and the new speed drives position: from rest with
                // acceleration 1 over dt 0.02, speed becomes 0.02 and position 0.0004.
                mLinearSpeed[0] += mLinearAcceleration[0] * dt;
                mLinearSpeed[1] += mLinearAcceleration[1] * dt;
                mLinearSpeed[2] += mLinearAcceleration[2] * dt;
                mLinearPosition[0] += mLinearSpeed[0] * dt;
                mLinearPosition[1] += mLinearSpeed[1] * dt;
                mLinearPosition[2] += mLinearSpeed[2] * dt;
            }
        }
        mLastAccelMeasureTimestamp = timestamp;
        if (mUseGravity) {
            // Half-angle quaternion for the rotation taking the rotated reading onto +z: a reading
            // of (0, 0, g) with g > 0 gives (2g, 0, 0, 0), which normalizes to no correction,
            // while a tilted reading yields a rotation vector back toward vertical.
            double orientation[] = new Quaternion(acceleration[2] + MathUtils.dLength(acceleration), acceleration[1],
                    -acceleration[0], 0).normalize().getRotationVector();
            // With a gyroscope the rotation angle is divided by the growing weight, so after ten
            // samples only a tenth of the tilt is corrected; without one the full correction is
            // applied each time.
            int weight = mHaveGyroscope ? mAccelerationWeight.getWeight() : 1;
            // The correction multiplies on the left of the current orientation, whereas gyroscope
            // increments multiply on the right.
            mOrientation = Quaternion.fromRotationVector(orientation[0] / weight, orientation[1] / weight,
                    orientation[2] / weight).mul(mOrientation).normalize();
            return ACCELERATION_ROTATION;
        } else {
            return ACCELERATION;
        }
    }

    public Set<SensorType> newGyroscopeMeasured(long timestamp, double[] gyroscope) {
        // Marks a gyroscope as present even when mUseGyroscope is false, which switches
        // accelerometer and magnetic corrections to weighted damping.
        mHaveGyroscope = true;
        gyroscope = mSensorFilters.gyroscopeFilter(timestamp, gyroscope);
        // Filtered angular speed is stored for getAngularSpeed whether or not it is integrated.
        System.arraycopy(gyroscope, 0, mAngularSpeed, 0, mAngularSpeed.length);
        if (mUseGyroscope) {
            if (mLastGyroMeasureTimestamp != Long.MIN_VALUE) {
                double dt = (timestamp - mLastGyroMeasureTimestamp) / (double)1.0E9;
                // Rotation vector is angular speed times dt: 0.5 about x for 0.02 s gives a 0.01
                // rotation.
                mOrientation = mOrientation.mul(Quaternion.fromRotationVector(gyroscope[0] * dt, gyroscope[1] * dt,
                        gyroscope[2] * dt)).normalize();
            }
            mLastGyroMeasureTimestamp = timestamp;
            return GYROSCOPE_ROTATION;
        } else {
            // Dropping the timestamp makes re-enabling start fresh instead of integrating across
            // the whole disabled gap.
            mLastGyroMeasureTimestamp = Long.MIN_VALUE;
            return GYROSCOPE;
        }
    }

    public Set<SensorType> newMagneticMeasured(long timestamp, double[] magnet) {
        magnet = mSensorFilters.magnetometerFilter(timestamp, magnet);
        System.arraycopy(magnet, 0, mMagnetic, 0, mMagnetic.length);
        // After rotation, whatever differs from the Earth field set by newPosition or
        // setEarthMagneticField counts as external field.
        magnet = mOrientation.rotate(magnet);
        mExternalMagnetic[0] = magnet[0] - mEarthMagnetic[0];
        mExternalMagnetic[1] = magnet[1] - mEarthMagnetic[1];
        mExternalMagnetic[2] = magnet[2] - mEarthMagnetic[2];
        mMagneticWeight.add();
        if (mUseMagnetic) {
            // Heading correction from the horizontal components only: a reading (0, h, z) with h >
            // 0 gives (2h, 0, 0, 0), so no turn, and only the z part of the rotation vector is
            // applied, a turn about the vertical axis.
            double orientation[] = new Quaternion(magnet[1] + MathUtils.dLength(magnet[0], magnet[1]), 0, 0, magnet[0])
                    .normalize().getRotationVector();
            // Damped like the accelerometer correction, but with its own counter.
            int weight = mHaveGyroscope ? mMagneticWeight.getWeight() : 1;
            mOrientation = Quaternion.fromRotationVector(0, 0, orientation[2] / weight).mul(mOrientation).normalize();
            return MAGNETIC_ROTATION;
        } else {
            return MAGNETIC;
        }
    }

    public void newPosition(double latitude, double longitude, double altitude) {
        // Uses the current wall-clock time and stores the model's Y, X and negated Z as x, y and
        // z, swapping the first two axes and flipping the vertical.
        GeomagneticField magneticField = new GeomagneticField(latitude, longitude, altitude, System.currentTimeMillis());
        setEarthMagneticField(new double[] { magneticField.getY(), magneticField.getX(), -magneticField.getZ() });
    }

    public Set<SensorType> newPressureMeasured(long timestamp, double pressure) {
        // Only stored; pressure feeds no other state here.
        mPressure = pressure;
        return PRESSURE;
    }

    /**
     * Restores filters, derived state and the default Earth acceleration, but leaves the mUse*
     * flags and mClearOnStable as set; the Earth field is zeroed, so newPosition or
     * setEarthMagneticField must run again.
     */
    public void reset() {
        mHaveGyroscope = false;
        // The float literal 0.0f widens to 0.0 in these double arrays.
        Arrays.fill(mAngularSpeed, 0.0f);
        mLastGyroMeasureTimestamp = Long.MIN_VALUE;
        mLastAccelMeasureTimestamp = Long.MIN_VALUE;
        mSensorFilters.reset();
        mOrientation = new Quaternion(1);
        mSeaLevelPressure = 0;
        mPressure = 0;
        mEarthAcceleration = -9.80665;
        Arrays.fill(mAcceleration, 0.0f);
        Arrays.fill(mLinearAcceleration, 0.0f);
        Arrays.fill(mLinearPosition, 0.0f);
        mAccelerationWeight.init();
        Arrays.fill(mLinearSpeed, 0.0f);
        Arrays.fill(mMagnetic, 0.0f);
        Arrays.fill(mEarthMagnetic, 0.0f);
        Arrays.fill(mExternalMagnetic, 0.0f);
        mMagneticWeight.init();
    }

    // Linear motion is zeroed while the filters are calibrating, if enabled.
    private boolean isGlobalClear() {
        return (mClearOnStable && mSensorFilters.isCalibrating());
    }
}
