package com.samsung.deploy.ips_common.core.sensordataprocessor.pdr;

import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware;

/**
 * Heading estimator calculating heading from game rotation vector data to do PDR.
 * Before it is used, it is necessary to call addGameRotationVectorData with correct
 * game rotation vector data, to enable current heading estimation.
 */
public class GameRotationVectorHeadingEstimator implements HeadingEstimator, SensorAware
{
    /**
     * Only game rotation vector samples reach this estimator. Every other sensor callback is
     * empty, so headings depend solely on that stream.
     */
    DeployHeadingEstimator headingEstimator = new DeployHeadingEstimator();

    @Override
    public void addGameRotationVectorData(long timestampNano, float[] data) {
        headingEstimator.computeHeading(timestampNano, data);
    }

    @Override
    public Double getHeading(long oldStepTimestamp, long startTimestamp, long endTimestamp) {
        // The three step timestamps are passed unchanged to the shared estimator.
        // addGameRotationVectorData must have supplied samples first, as the class contract
        // requires.
        return headingEstimator.getHeadingForStep(oldStepTimestamp, startTimestamp, endTimestamp);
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
}
