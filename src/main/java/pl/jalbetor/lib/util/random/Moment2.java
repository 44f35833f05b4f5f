package pl.jalbetor.lib.util.random;

import java.util.Arrays;
import java.util.Collection;

/** Moment 2 compute simultaneously mean and standard deviation */
public class Moment2 extends Moment1 {

    /**
     * Per-component sum of squares. Variance is sumSquare / n - mean², which is the population
     * form (divides by n). For 2 and 4: 20/2 - 3² = 1, so the deviation is 1.
     */
    private final double[] mSumSquare;
    private final double[] mStandardDeviation;

    /** Create Moment for single measured data. */
    public Moment2() {
        this(1);
    }

    /** Add an additional measured data. */
    public void add(final double data) {
        // super.add runs first so the mean and count already include this value.
        super.add(data);
        mSumSquare[0] += data * data;
        final double mean = getMean()[0], variance = mSumSquare[0] / getMeasuredData() - mean * mean;
        // Rounding can leave the variance slightly negative. Clamping to 0 keeps sqrt from
        // returning NaN.
        mStandardDeviation[0] = variance > 0 ? Math.sqrt(variance) : 0;
    }

    /** Add an additional measured data. */
    public void addFloat(final Collection<Float> datas) {
        for (final Float data : datas) {
            // Each Float is unboxed and widened into the scalar add, so this requires size 1. A
            // null element throws NullPointerException.
            add(data);
        }
    }

    /** {@inheritDoc} Reset also standard deviations */
    public void reset() {
        super.reset();
        Arrays.fill(mSumSquare, 0);
        Arrays.fill(mStandardDeviation, 0);
    }

    /** Estimated mean + nr of computing + estimated standard deviation. */
    public String toString() {
        if (mStandardDeviation.length == 1) {
            return "[nr=" + getMeasuredData() + ", mean=" + getMean()[0] + ", dev=" + getStandardDeviation()[0] + "]";
        } else {
            return "[nr=" + getMeasuredData() + ", mean=" + Arrays.toString(getMean()) + ", dev="
                    + Arrays.toString(getStandardDeviation()) + "]";
        }
    }

    /** Create Moment for multiple measured data.
     * @param size size of the measured data
     */
    public Moment2(final int size) {
        super(size);
        mSumSquare = new double[size];
        mStandardDeviation = new double[size];
    }

    /** Add an additional measured data. */
    public void add(final double[] data) {
        super.add(data);
        // data.length equals the size here, because super.add already rejected any other length.
        for (int i = 0 ; i < data.length ; ++i) {
            mSumSquare[i] += data[i] * data[i];
            final double mean = getMean()[i], variance = mSumSquare[i] / getMeasuredData() - mean * mean;
            mStandardDeviation[i] = variance > 0 ? Math.sqrt(variance) : 0;
        }
    }

    /** Add an additional measured data. */
    public void add(final float[] data) {
        super.add(data);
        for (int i = 0 ; i < data.length ; ++i) {
            mSumSquare[i] += (double) data[i] * data[i];
            final double mean = getMean()[i], variance = mSumSquare[i] / getMeasuredData() - mean * mean;
            mStandardDeviation[i] = variance > 0 ? Math.sqrt(variance) : 0;
        }
    }

    /** Add an additional measured data. */
    public void add(final Collection<Double> datas) {
        for (final Double data : datas) {
            // Goes through the scalar add, so it requires size 1. A null element throws
            // NullPointerException.
            add(data);
        }
    }

    /** @return Estimated standard deviation
     */
    public double[] getStandardDeviation() {
        return mStandardDeviation;
    }

}
