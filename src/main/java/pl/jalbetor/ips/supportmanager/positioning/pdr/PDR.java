package pl.jalbetor.ips.supportmanager.positioning.pdr;

import org.apache.commons.math3.util.FastMath;

import pl.jalbetor.ips.supportmanager.positioning.filter.AverageFilter;
import pl.jalbetor.ips.supportmanager.positioning.filter.SavitzkyGolayFilter15;
import pl.jalbetor.ips.supportmanager.positioning.pdr.zerocrossing.ZeroCrossingStepDetection;
import pl.jalbetor.ips.supportmanager.positioning.pdr.zerocrossing.ZeroCrossingUpDetector;

/**
 * Pedestrian dead reckoning: finds steps in the magnitude of the acceleration and estimates each
 * step's length.
 *
 * The magnitude (values[2], sampled about every 33 ms) is smoothed (Savitzky-Golay or a short
 * moving average), its slow mean (gravity) is removed, and a step is one upward zero crossing of
 * what remains, when the time since the previous step lies between the minimum and maximum step
 * period and the swing of the cycle is large enough. The step length follows Weinberg:
 * K * (max - min)^(1/4) of the cycle's acceleration.
 */
public class PDR {

    static final long MIN_STEP_PERIOD_MS = 250;
    static final long MAX_STEP_PERIOD_MS = 2000;
    static final long SLOW_STEP_PERIOD_MS = 750;
    static final float MIN_STEP_SWING = 1.0f;
    static final double WEINBERG_K = 0.45;
    static final int SMOOTHING_WINDOW = 5;
    static final int GRAVITY_WINDOW = 45;

    public boolean isSlowStepDetected = false;
    public boolean useSavitzky = false;

    private SavitzkyGolayFilter15 savitzkyGolayFilter;
    private AverageFilter smoothingFilter;
    private AverageFilter gravityFilter;
    private ZeroCrossingStepDetection zeroCrossing;

    private long lastStepTimestamp;
    private float cycleMax;
    private float cycleMin;
    private double lastStepLength;
    private int samples;

    public void clearInitialData() {
        lastStepTimestamp = -1;
        lastStepLength = 0;
        samples = 0;
        isSlowStepDetected = false;
        resetCycle();
    }

    public void initializePDR() {
        zeroCrossing = new ZeroCrossingStepDetection(MIN_STEP_PERIOD_MS, MAX_STEP_PERIOD_MS, new ZeroCrossingUpDetector());
    }

    public void initializePDRFilters() {
        savitzkyGolayFilter = new SavitzkyGolayFilter15();
        smoothingFilter = new AverageFilter(SMOOTHING_WINDOW);
        gravityFilter = new AverageFilter(GRAVITY_WINDOW);
    }

    /**
     * Takes one sample (timestamp in nanoseconds, the magnitude in values[2]) and tells whether it
     * ends a step.
     */
    public boolean addPDREventValue(long timestamp, float[] values) {
        float magnitude = values[2];
        float smoothed = useSavitzky ? savitzkyGolayFilter.filter(magnitude) : smoothingFilter.filter(magnitude);
        float gravity = gravityFilter.filter(magnitude);
        float acceleration = smoothed - gravity;
        samples++;

        cycleMax = Math.max(cycleMax, acceleration);
        cycleMin = Math.min(cycleMin, acceleration);

        // The filters need a full window before the signal means anything.
        if (!zeroCrossing.detectStep(acceleration, timestamp) || samples < GRAVITY_WINDOW) {
            return false;
        }

        boolean step = false;
        long periodMs = lastStepTimestamp < 0 ? MAX_STEP_PERIOD_MS : (timestamp - lastStepTimestamp) / 1000000;
        if (periodMs >= MIN_STEP_PERIOD_MS && cycleMax - cycleMin >= MIN_STEP_SWING) {
            step = true;
            isSlowStepDetected = periodMs >= SLOW_STEP_PERIOD_MS;
            lastStepLength = WEINBERG_K * FastMath.pow(cycleMax - cycleMin, 0.25);
            lastStepTimestamp = timestamp;
        }
        if (step || periodMs > MAX_STEP_PERIOD_MS) {
            resetCycle();
        }
        if (lastStepTimestamp < 0 || periodMs > MAX_STEP_PERIOD_MS) {
            lastStepTimestamp = timestamp;
        }
        return step;
    }

    public double getLastStepLength() {
        return lastStepLength;
    }

    private void resetCycle() {
        cycleMax = -Float.MAX_VALUE;
        cycleMin = Float.MAX_VALUE;
    }
}
