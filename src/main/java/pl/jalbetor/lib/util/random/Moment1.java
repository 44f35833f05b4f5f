package pl.jalbetor.lib.util.random;

import java.security.InvalidParameterException;
import java.util.Arrays;

/**
 * Running per-component mean of fixed-size vectors. The mean is recomputed from the sum on every
 * add, so getMean is always current.
 */
public class Moment1 {

    private final int mSize;
    private final double[] mSum;
    private final double[] mMean;
    private int mMeasures;

    /** Create Moment for single measured data. */
    public Moment1() {
        this(1);
    }

    /** Compute mean for given data.
     * @param dataset dataset[line][col] containing all data for mean
     * @return mean value
     */
    public static double[] compute(final double[][] dataset) {
        // The first row sets the size, so an empty dataset throws ArrayIndexOutOfBoundsException.
        // Every later row must have that same length or add throws.
        final Moment1 moment = new Moment1(dataset[0].length);
        for (double[] data : dataset) {
            moment.add(data);
        }
        return moment.getMean();
    }

    /** Add an additional measured data. */
    public void add(final double data) {
        // The scalar form is only valid for a moment created with size 1.
        if (mSize != 1) {
            throw new InvalidParameterException("Size of data shoud be 1 instead of " + mSize);
        }
        mMeasures++;
        mSum[0] += data;
        // Mean is sum over count. For example, adding 2 then 4 gives sum 6, count 2, mean 3.
        mMean[0] = mSum[0] / mMeasures;
    }

    /** Reset all previous measurement (start from zero). */
    public void reset() {
        mMeasures = 0;
        Arrays.fill(mSum, 0);
        Arrays.fill(mMean, 0);
    }

    /** Estimated mean + nr of computing. */
    public String toString() {
        if (mSize == 1) {
            return "[nr=" + getMeasuredData() + ", mean=" + getMean()[0] + "]";
        } else {
            return "[nr=" + getMeasuredData() + ", mean=" + Arrays.toString(getMean()) + "]";
        }
    }

    /** Create Moment for multiple measured data.
     * @param size size of the measured data
     */
    public Moment1(final int size) {
        mSize = size;
        mSum = new double[mSize];
        mMean = new double[mSize];
    }

    /** Add an additional measured data. */
    public void add(final double[] data) {
        if (mSize != data.length) {
            throw new InvalidParameterException("Size of data is " + data.length + ", " + mSize + " is expected");
        }
        mMeasures++;
        for (int i = 0 ; i < mSize ; ++i) {
            mSum[i] += data[i];
            mMean[i] = mSum[i] / mMeasures;
        }
    }

    /** Add an additional measured data. */
    public void add(final float[] data) {
        if (mSize != data.length) {
            throw new InvalidParameterException("Size of data is " + data.length + ", " + mSize + " is expected");
        }
        mMeasures++;
        for (int i = 0 ; i < mSize ; ++i) {
            // Floats are widened to double before summing.
            mSum[i] += data[i];
            mMean[i] = mSum[i] / mMeasures;
        }
    }

    /** @return Estimated mean
     */
    public double[] getMean() {
        // This is the internal array itself, so later add or reset calls change what the caller
        // holds.
        return mMean;
    }

    /** @return number of computing (measured datas)
     */
    public int getMeasuredData() {
        return mMeasures;
    }

}
