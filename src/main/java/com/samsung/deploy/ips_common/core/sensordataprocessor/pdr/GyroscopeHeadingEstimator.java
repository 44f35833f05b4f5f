/*
 * Feeds accelerometer and gyroscope samples into a CompassDirectionWatcher and reads a heading
 * back from its compass azimuth. Each sample is wrapped as SensorValues, with its timestamp
 * multiplied by 1E06, and passed to the watcher's onSensorEvent. Game rotation vector,
 * magnetometer, rotation vector, light, pressure and gravity samples are dropped.
 * initialize(Venue) turns the watcher's device angle orientation compensation on only when the
 * venue config holds a true flag.
 */
package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr;

import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.pack.model.VenueAlgoConfig;
import pl.jalbetor.ips.supportmanager.positioning.pdr.CompassDirectionWatcher;
import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;

/**
 * Heading estimator calculating heading from accelerometer and gyroscope data
 * with a compass direction watcher to do PDR.
 */
public class GyroscopeHeadingEstimator implements HeadingEstimator, SensorAware, VenueAlgoConfig.Initializable
{

    /**
     * Created and reset once in the constructor; every sensor feed and heading query goes through
     * this one instance.
     */
    CompassDirectionWatcher compassDirectionWatcher;

    public GyroscopeHeadingEstimator() {
        compassDirectionWatcher = new CompassDirectionWatcher();
        compassDirectionWatcher.resetAll();
    }

    @Override
    public void addAccelerometerData(long timestamp, float[] values) {
        SensorValues accelerometerVal = new SensorValues(SensorType.ACCELEROMETER, values, 1, (long) (timestamp * 1E06));
        compassDirectionWatcher.onSensorEvent(accelerometerVal);
    }

    @Override
    public void addGameRotationVectorData(long timestamp, float[] values) {

    }

    @Override
    public void addGyroscopeData(long timestamp, float[] values) {
        SensorValues gyroVal = new SensorValues(SensorType.GYROSCOPE, values, 1, (long)(timestamp*1E06));
        compassDirectionWatcher.onSensorEvent(gyroVal);
    }

    @Override
    public void addMagnetometerData(long timestamp, float[] values) {

    }

    @Override
    public void addRotationVectorData(long timestamp, float[] values) {

    }

    @Override
    public void addLightData(long timestamp, float value) {

    }

    @Override
    public void addPressureData(long timestamp, float value) {

    }

    @Override
    public void addGravityData(long timestamp, float[] values) {

    }

    @Override
    public Double getHeading(long oldStepTimestamp, long startTimestamp, long endTimestamp) {
        // All three timestamps are ignored. The value is the watcher's latest azimuth negated and
        // offset by 90, with no wrap into a fixed range: an azimuth of 30 gives 60 and one of 120
        // gives -30.
        return -compassDirectionWatcher.getCompassAzimuth() + 90.0; // shifted by 90deg
    }

    @Override
    public void initialize(Venue venue) {
        VenueAlgoConfig config = venue.getVenueAlgorithmsConfig();
        // A missing config and a null flag both count as false, so compensation stays off unless
        // the venue sets it to true.
        boolean isCompensateSet = config != null &&
                config.getUseDeviceAngleOrientationCompensation() != null &&
                config.getUseDeviceAngleOrientationCompensation();
        compassDirectionWatcher.setUseDeviceAngleOrientationCompensation(isCompensateSet);
    }
}
