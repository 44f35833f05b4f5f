package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr;

import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware;

/**
 * Heading estimator calculating magnetic frame (absolute) heading to do PDR.
 * Before it is used, it is necessary to call addRotationVectorData with correct
 * rotation vector data, to enable current heading estimation.
 */
public class RotationVectorHeadingEstimator implements HeadingEstimator, SensorAware {
    /**
     * Both rotation vector streams feed one estimator: absolute samples go through
     * computeAbsoluteHeading and game samples go through computeHeading.
     */
    DeployHeadingEstimator headingEstimator = new DeployHeadingEstimator();

    @Override
    public void addRotationVectorData(long timestampNano, float[] data) {
        headingEstimator.computeAbsoluteHeading(timestampNano, data);
    }

    @Override
    public Double getHeading(long oldStepTimestamp, long startTimestamp, long endTimestamp) {
        // Returns the Kalman-filtered absolute heading for the step window. addRotationVectorData
        // must have supplied samples first, as the class contract requires.
        return headingEstimator.getKalmanFilteredAbsoluteHeading(oldStepTimestamp, startTimestamp, endTimestamp);
    }

    @Override
    public void addAccelerometerData(long timestamp, float[] values) {

    }

    @Override
    public void addGyroscopeData(long timestamp, float[] values) {

    }

    @Override
    public void addMagnetometerData(long timestamp, float[] values) {

    }

    @Override
    public void addLightData(long timestamp, float value) {

    }

    @Override
    public void addPressureData(long timestamp, float value) {

    }

    @Override
    public void addGameRotationVectorData(long timestamp, float[] values) {
        headingEstimator.computeHeading(timestamp, values);
    }

    @Override
    public void addGravityData(long timestamp, float[] values) {

    }
}
