package pl.jalbetor.lib.device.sensor.calibrated;

import java.util.Arrays;
import java.util.Locale;

import pl.jalbetor.lib.device.sensor.SensorFilter;
import pl.jalbetor.lib.util.math.LinearTransformation;
import pl.jalbetor.lib.util.random.Moment2;

/**
 * Base of the self-calibrating sensor filters. Samples pass through a linear correction
 * (x -> A·x + B) when filtering is on. The filter watches its own signal: every window of samples
 * whose standard deviation stays below the stability threshold makes it stable. While the device
 * is at rest (setDeviceInPeace) and autocalibration is on, a calibration session runs: getStats()
 * gathers the session's samples and, when the rest ends, calibrationStopped() lets the subclass
 * derive a new correction from them.
 */
public abstract class CorrectionSensorFilter implements SensorFilter {

    private final int mSize;
    private final double mStableThreshold;
    private final long mStableWindow;

    private final LinearTransformation mLinearTransformation;
    private final double[] mZeroPrecision;
    private final Moment2 mStats;
    private final Moment2 mWindowStats;

    private long mTimestamp = Long.MIN_VALUE;
    private boolean mFilteringEnabled = true;
    private boolean mAutocalibration = true;
    private boolean mDeviceInPeace;
    private boolean mCalibrating;
    private boolean mStable;
    private Runnable mNewCalibrationListener;

    /**
     * @param size            number of values of a sample
     * @param stableThreshold largest standard deviation of a still window
     * @param stableWindow    samples in a window
     */
    protected CorrectionSensorFilter(int size, double stableThreshold, long stableWindow) {
        mSize = size;
        mStableThreshold = stableThreshold;
        mStableWindow = stableWindow;
        mLinearTransformation = new LinearTransformation(size);
        mZeroPrecision = new double[size];
        mStats = new Moment2(size);
        mWindowStats = new Moment2(size);
    }

    @Override
    public double[] filter(long timestamp, double[] values) {
        mTimestamp = timestamp;
        mWindowStats.add(values);
        if (mWindowStats.getMeasuredData() >= mStableWindow) {
            double maxDeviation = 0;
            for (double deviation : mWindowStats.getStandardDeviation()) {
                maxDeviation = Math.max(maxDeviation, deviation);
            }
            mStable = maxDeviation < mStableThreshold;
            mWindowStats.reset();
        }
        if (mCalibrating) {
            mStats.add(values);
        }
        return mFilteringEnabled ? mLinearTransformation.evaluate(values) : values;
    }

    /**
     * Rest starts or ends. The start of a rest starts a calibration session when autocalibration
     * is on; its end stops the session.
     */
    public void setDeviceInPeace(boolean inPeace) {
        mDeviceInPeace = inPeace;
        if (inPeace && mAutocalibration && !mCalibrating) {
            mStats.reset();
            mCalibrating = true;
        } else if (!inPeace && mCalibrating) {
            mCalibrating = false;
            calibrationStopped();
        }
    }

    /**
     * A calibration session ended; getStats() holds its samples.
     */
    protected void calibrationStopped() {
    }

    /**
     * The correction changed: it is used from now on and the listener hears of it.
     */
    protected void newCalibration() {
        mLinearTransformation.setBChanged(true);
        if (mNewCalibrationListener != null) {
            mNewCalibrationListener.run();
        }
    }

    public void clearCalibration() {
        mLinearTransformation.clear();
        mLinearTransformation.setBChanged(false);
        Arrays.fill(mZeroPrecision, 0);
    }

    public void reset() {
        mTimestamp = Long.MIN_VALUE;
        mStats.reset();
        mWindowStats.reset();
        mCalibrating = false;
        mStable = false;
        mDeviceInPeace = false;
    }

    /**
     * The correction table (rows of [A | B]) and the zero precisions, as numbers separated by
     * commas.
     */
    public String getCalibrationCoefficients() {
        StringBuilder sb = new StringBuilder();
        for (double[] row : mLinearTransformation.getTransformationTable()) {
            for (double value : row) {
                sb.append(String.format(Locale.US, "%s,", value));
            }
        }
        for (double value : mZeroPrecision) {
            sb.append(String.format(Locale.US, "%s,", value));
        }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Reads what getCalibrationCoefficients wrote and puts the correction in force.
     */
    public void setCalibrationCoefficients(String coefficients) {
        String[] parts = coefficients.split(",");
        double[][] table = new double[mSize][mSize + 1];
        int k = 0;
        for (int row = 0; row < mSize; row++) {
            for (int col = 0; col <= mSize; col++) {
                table[row][col] = Double.parseDouble(parts[k++].trim());
            }
        }
        for (int i = 0; i < mSize; i++) {
            mZeroPrecision[i] = Double.parseDouble(parts[k++].trim());
        }
        mLinearTransformation.setTable(table);
        mLinearTransformation.setBChanged(true);
    }

    public LinearTransformation getLinearTransformation() {
        return mLinearTransformation;
    }

    /**
     * Statistics of the current (or last) calibration session.
     */
    public Moment2 getStats() {
        return mStats;
    }

    /**
     * Timestamp of the last sample, Long.MIN_VALUE before the first.
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    /**
     * How much the current correction is trusted, per component; subclasses grow it.
     */
    public double[] getZeroPrecision() {
        return mZeroPrecision;
    }

    public boolean isCalibrating() {
        return mCalibrating;
    }

    public boolean isStable() {
        return mStable;
    }

    public boolean isFilteringEnabled() {
        return mFilteringEnabled;
    }

    public void setEnableFiltering(boolean enable) {
        mFilteringEnabled = enable;
    }

    public void setEnableAutocalibration(boolean enable) {
        mAutocalibration = enable;
    }

    public void setNewCalibrationListener(Runnable listener) {
        mNewCalibrationListener = listener;
    }
}
