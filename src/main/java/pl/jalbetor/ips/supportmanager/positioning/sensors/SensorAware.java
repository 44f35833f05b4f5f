/*
 * Callback contract for pushing timestamped sensor readings: multi-axis sensors deliver float
 * arrays, while light and pressure deliver a single float each.
 */
package pl.jalbetor.ips.supportmanager.positioning.sensors;

public interface SensorAware {

    void addAccelerometerData(long millis, float[] data);

    void addGravityData(long millis, float[] data);

    void addGyroscopeData(long millis, float[] data);

    void addMagnetometerData(long millis, float[] data);

    void addRotationVectorData(long millis, float[] data);

    void addLightData(long millis, float data);

    void addGameRotationVectorData(long millis, float[] data);

    void addPressureData(long millis, float data);

}
