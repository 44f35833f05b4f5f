/*
 * Decides whether the device is moving from how far each acceleration magnitude deviates from an
 * AverageFilter seeded with 9.81, and grades it STILL, LITTLE or MEDIUM. Two start timestamps act
 * as debounce timers. Sustained strong deviation switches to MEDIUM and moving, and a long quiet
 * stretch switches to STILL. Any deviation above the lower threshold lifts STILL to LITTLE. It
 * starts as MEDIUM and moving.
 */
package pl.jalbetor.ips.supportmanager.positioning.sensors;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.supportmanager.positioning.filter.AverageFilter;
import pl.jalbetor.lib.device.sensor.SensorValues;

public class MovementDetector {

    Frequency frequency = Frequency.MEDIUM;
    boolean isMoving = true;
    long notMovingStartTimestamp = -1;
    long movingStartTimestamp = -1;
    /**
     * Quiet time needed before STILL is set, in the units of SensorValues timestamps.
     */
    long littleFrequency = 5000000000L;
    /**
     * Time after the first strong sample before MEDIUM is set, in the same units.
     */
    long mediumFrequency = 200000000L;
    AverageFilter averageG;
    double value;

    public MovementDetector() {
        clear();
    }

    public void add(SensorValues values) {
        double abs = FastMath.sqrt(values.getMeasure()[0] * values.getMeasure()[0] + values.getMeasure()[1] * values.getMeasure()[1] + values.getMeasure()[2] * values.getMeasure()[2]);
        double out = Math.abs(abs - averageG.filter((float) abs));
        value = out;
        if (out > 0.075) {
            if (frequency == Frequency.STILL) {
                frequency = Frequency.LITTLE;
                notMovingStartTimestamp = -1;
                isMoving = false;
            }

            // Deviations above 0.075 but below 0.1 can only lift STILL to LITTLE and touch no
            // timer.
            if (out < 0.1) {
                return;
            }

            // Quiet samples do not reset the moving timer; only reaching STILL does. So MEDIUM can
            // follow strong samples that were not consecutive.
            if (movingStartTimestamp == -1) {
                movingStartTimestamp = values.getTimestamp();
            } else {
                if (values.getTimestamp() - movingStartTimestamp > mediumFrequency) {
                    frequency = Frequency.MEDIUM;
                    notMovingStartTimestamp = -1;
                    isMoving = true;
                }
            }
        } else {
            // The quiet timer is likewise reset only on entering LITTLE or MEDIUM.
            if (notMovingStartTimestamp == -1) {
                notMovingStartTimestamp = values.getTimestamp();
            } else {
                if (values.getTimestamp() - notMovingStartTimestamp > littleFrequency) {
                    movingStartTimestamp = -1;
                    frequency = Frequency.STILL;
                    isMoving = false;
                }
            }
        }

    }

    /**
     * Only replaces the filter; the grade, flags and timers keep their values.
     */
    public void clear() {
        averageG = new AverageFilter(500);
        averageG.filter(9.81f);
    }

    public Frequency getFrequency() {
        return frequency;

    }

    public double getValue() {
        return value;
    }

    public boolean isMovementDetected() {
        return isMoving;
    }

    public static enum Frequency {STILL, LITTLE, MEDIUM}

}
