/*
 * Counts steps from accelerometer readings by sending each axis through a frequency compensator
 * built with a 33 ms delay, then passing the acceleration magnitude to a PDR step detector.
 * Results are reported per event: isStepDetected and the summed step length describe only the
 * steps found while the latest event was handled. Every non-accelerometer callback only clears the
 * flag. The constructor prepares the PDR before load resets the compensators.
 */
package pl.jalbetor.ips.supportmanager.positioning.pdr;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.supportmanager.positioning.sensors.SensorAware;
import pl.jalbetor.ips.supportmanager.utils.SensorFrequencyCompensator;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.lang.ArrayUtils;

public class StepDetection implements StepEstimator, SensorAware {

    /**
     * Nanoseconds per millisecond.
     */
    public static final long NSInMS = 1000000;
    /**
     * 33,000,000 ns, that is 33 ms, given to every compensator.
     */
    public final static long DESIRED_DELAY = 33000000;
    public int stepCount = 0;
    SensorFrequencyCompensator[] accelerationCompensator = new SensorFrequencyCompensator[3];
    long currentTimestamp = 0;
    float[] accelerationValue = new float[3];
    float[] acceleration = new float[3];
    public boolean isStepDetected = false;
    public PDR pdr;
    /**
     * Sum of the step lengths found during the current event, not a running total.
     */
    public double stepLenght = 0;

    public StepDetection(PDR pdr) {
        this.pdr = pdr;
        this.pdr.clearInitialData();
        this.pdr.initializePDR();
        this.pdr.initializePDRFilters();

        load();
    }

    @Override
    public void addAccelerometerData(long timestamp, float[] values) {
        // Multiplying the timestamp by 1e6 turns milliseconds into nanoseconds, so 5 ms becomes
        // 5,000,000.
        onSensorEvent(new SensorValues(SensorType.ACCELEROMETER, values, 1, (long)(timestamp * 1e6)));
    }

    public void addPDREventValue(long timestamp, float[] values) {
        if (pdr.addPDREventValue(timestamp, values)) {
            increaseStepCount();
            isStepDetected = true;

            // When one event yields several steps, their lengths add up here.
            stepLenght = stepLenght + pdr.getLastStepLength();
        }
    }

    public void load() {
        currentTimestamp = 0;
        resetSensorCompensation();
    }

    public void onSensorEvent(SensorValues event) {
        switch (event.getSensorType()) {
            case ACCELEROMETER:
                // Each axis value goes to its own compensator with the event's timestamp.
                acceleration = ArrayUtils.toFloat(event.getMeasure());
                currentTimestamp = event.getTimestamp();
                for (int i = 0; i < accelerationCompensator.length; i++)
                    accelerationCompensator[i].add(currentTimestamp, acceleration[i]);
                break;
            default:
                break;
        }

        // Cleared on each event so that callers see only the steps from this event.
        stepLenght = 0;
        isStepDetected = false;
        // Only the first compensator's hasNext controls the loop, and the three compensators are
        // read in step with it.
        while (accelerationCompensator[0].hasNext()) {
            for (int i = 0; i < accelerationCompensator.length; i++)
                acceleration[i] = (float) accelerationCompensator[i].getNext();

            accelerationValue[0] = 0;
            accelerationValue[1] = 0;
            // The magnitude goes in the third slot with the first two zeroed, so (3, 4, 0) gives
            // (0, 0, 5); every value in this loop carries the same event timestamp.
            accelerationValue[2] = (float) FastMath.sqrt(acceleration[0]
                    * acceleration[0] + acceleration[1] * acceleration[1]
                    + acceleration[2] * acceleration[2]);
            addPDREventValue(currentTimestamp, accelerationValue);
        }
    }

    public void unload() {
    }

    public void resetSensorCompensation() {
        // Replacing the compensators discards whatever they had collected.
        accelerationCompensator = new SensorFrequencyCompensator[3];
        for (int i = 0; i < accelerationCompensator.length; i++) {
            accelerationCompensator[i] = new SensorFrequencyCompensator(
                    DESIRED_DELAY);
        }
    }

    @Override
    public void addGyroscopeData(long timestamp, float[] values) {
        // Gyroscope input adds no steps and only clears the flag, as do the other
        // non-accelerometer callbacks below.
        isStepDetected = false;
    }

    @Override
    public void addMagnetometerData(long timestamp, float[] values) {
        isStepDetected = false;
    }

    @Override
    public void addLightData(long timestamp, float value) {
        isStepDetected = false;
    }

    @Override
    public void addGameRotationVectorData(long timestamp, float[] values) {
        isStepDetected = false;
    }

    @Override
    public void addPressureData(long timestamp, float pressure) {
        isStepDetected = false;
    }

    @Override
    public void addRotationVectorData(long timestamp, float[] values) {
        isStepDetected = false;
    }

    @Override
    public void addGravityData(long timestamp, float[] values) {
        isStepDetected = false;
    }

    public float[] getAcceleration() {
        return acceleration;
    }

    public void increaseStepCount() {
        stepCount++;
    }

    @Override
    public boolean isStepDetected() {
        return isStepDetected;
    }

    public float[] getAccelerationValue() {
        return accelerationValue;
    }

    @Override
    public Double getStepLength() {
        return stepLenght;
    }
}
