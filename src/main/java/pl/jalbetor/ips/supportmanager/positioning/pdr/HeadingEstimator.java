/*
 * Supplies a heading for a timestamp from accelerometer, gyroscope and rotation vector samples.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr;

public interface HeadingEstimator {

    Float getHeading(long timestamp);

    void addAccelerometerData(long timestamp, float[] values);

    void addGyroscopeData(long timestamp, float[] values);

    void addRotationVectorData(long timestamp, float[] values);
}
