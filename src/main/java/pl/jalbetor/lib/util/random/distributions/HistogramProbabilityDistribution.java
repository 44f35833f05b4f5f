/*
 * Holds a discrete distribution over consecutive integers starting at mMinValue, with one
 * LogDouble probability per integer and probability zero for every value outside that range. The
 * constructors fill the table from raw weights, from JSON, from sample data, or from another
 * distribution over a range. draw walks the cumulative sum against a uniform random number, and
 * getMean and getVariance sum over the table. getJson writes the negated log of each entry, with
 * -1 marking zero, and the JSON constructor reads that same form back.
 */
package pl.jalbetor.lib.util.random.distributions;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.lang.json.JsonUtils;
import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Probability distribution based on an histogram.
 */
public class HistogramProbabilityDistribution implements IntegerProbabilityDistribution {

    public static final String TYPE = "HISTOGRAM";
    public static final String MIN_TAG = "min";
    public static final String PROBABILITIES_TAG = "probabilities";
    private final int mMinValue;
    private final LogDouble[] mProbabilities;
    private final SecureRandom rand = new SecureRandom();

    /**
     * Constructor
     * 
     * @param minValue
     *            first index elements with 0 0 0 0 1 2 3 4
     * @param probabilities
     *            probabilities are (if there are not normalized) normalized
     */
    public HistogramProbabilityDistribution(final int minValue,
            final double[] probabilities) {
        rand.setSeed(System.currentTimeMillis());
        mMinValue = minValue;
        mProbabilities = new LogDouble[probabilities.length];
        // Weights are clamped into [0,1] and summed into norme, then each stored entry is divided
        // by that total. For example, inputs {0.2, 0.6, 1.5, -1} become {0.2, 0.6, 1, 0} and
        // normalize to about {0.11, 0.33, 0.56, 0}.
        final LogDouble norme = new LogDouble(0);

        int i = 0;
        for (final double value : probabilities) {
            final LogDouble proba = new LogDouble(Math.min(Math.max(value, 0),
                    1));
            norme.add(proba);
            mProbabilities[i++] = proba;
        }
        for (final LogDouble value : mProbabilities) {
            value.div(norme);
        }
    }
    
    /**
     * Constructor
     * 
     * @param minValue
     *            first index elements with 0 0 0 0 1 2 3 4
     * @param probabilities
     *            probabilities are (if there are not normalized) normalized
     */
    public HistogramProbabilityDistribution(final int minValue,
            final Collection<? extends Number> probabilities) {
        rand.setSeed(System.currentTimeMillis());
        mMinValue = minValue;
        mProbabilities = new LogDouble[probabilities.size()];
        // Uses the same clamping and normalization as the array constructor, reading each element
        // through doubleValue.
        final LogDouble norme = new LogDouble(0);

        int i = 0;
        for (final Number value : probabilities) {
            final double dv = value.doubleValue();
            final LogDouble proba = new LogDouble(Math.min(Math.max(dv, 0), 1));
            norme.add(proba);
            mProbabilities[i++] = proba;
        }
        for (final LogDouble value : mProbabilities) {
            value.div(norme);
        }
    }
    
    public HistogramProbabilityDistribution(final JSONObject distributionJson)
            throws JSONException {
        rand.setSeed(System.currentTimeMillis());
        mMinValue = distributionJson.getInt(MIN_TAG);
        final double[] probabilities = JsonUtils.getDoubleArray(
                distributionJson, PROBABILITIES_TAG);
        mProbabilities = new LogDouble[probabilities.length];

        int i = 0;
        for (final double value : probabilities) {
            // Negative entries stand for zero, matching the -1 that getJson writes. Every other
            // entry is negated back before the LogDouble is built, mirroring the -getLog() written
            // by getJson, and the table is not renormalized here.
            mProbabilities[i++] = value < 0 ? LogDouble.ZERO
                    : new LogDouble(false, -value);
        }
    }

    /**
     * Constructor
     * 
     * @param data
     *            distribution random values. There are mapped to integer, lower
     *            value is mapped to 0
     */
    public HistogramProbabilityDistribution(final int[] data) {
        rand.setSeed(System.currentTimeMillis());
        // For example, data {3, 5, 5} gives min 3 and max 5, a table of three slots, occurrences
        // {1, 0, 2} and probabilities {1/3, 0, 2/3}. Empty data leaves min at Integer.MAX_VALUE,
        // above max, so the table is null.
        int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
        for (final int value : data) {
            if (value < min) {
                min = value;
            }
            if (value > max) {
                max = value;
            }
        }
        mMinValue = min;
        if (max >= mMinValue) {
            mProbabilities = new LogDouble[max - mMinValue + 1];
            // Histogram
            final int[] occurences = new int[mProbabilities.length];
            for (final int value : data) {
                ++occurences[value - mMinValue];
            }
            // Probabilities from occurences
            for (int i = 0; i < mProbabilities.length; ++i) {
                mProbabilities[i] = new LogDouble((double) occurences[i]
                        / data.length);
            }
        } else {
            mProbabilities = null;
        }
    }

    /**
     * Constructor
     * 
     * @param minValue first value taken from the distribution
     * @param maxValue value after the last one taken from the distribution
     * @param distribution distribution approximated by this one
     */
    public HistogramProbabilityDistribution(final int minValue, final int maxValue,
            final IntegerProbabilityDistribution distribution) {
        rand.setSeed(System.currentTimeMillis());
        final LogDouble probabilities[] = new LogDouble[maxValue - minValue];
        final LogDouble norme = new LogDouble(0);
        int min = Integer.MAX_VALUE, max = maxValue;
        for (int i = minValue; i < maxValue; ++i) {
            // Each probability is added into a new LogDouble, so the later in-place division acts
            // on this object and not on the one the source distribution returned.
            final LogDouble proba = new LogDouble(0);
            proba.add(distribution.getProbability(i));
            if (!proba.isZero()) {
                // min records the first value with nonzero probability and max records one past
                // the last. With minValue 0, maxValue 5 and nonzero entries only at 1 and 3, min
                // is 1, max is 4, and the kept table covers 1 to 3.
                if (min == Integer.MAX_VALUE) {
                    min = i;
                }
                max = i + 1;
                norme.add(proba);
            }
            probabilities[i - minValue] = proba;
        }
        mMinValue = min;
        // Keep only the range between the first and the last non-zero probability
        if (mMinValue < max) {
            mProbabilities = Arrays.copyOfRange(probabilities, mMinValue - minValue, max - minValue);
        } else {
            // When every probability is zero, min stays Integer.MAX_VALUE, so the table is empty
            // and mMinValue keeps that value.
            mProbabilities = new LogDouble[0];
        }
        for (final LogDouble value : mProbabilities) {
            value.div(norme);
        }
    }

    @Override
    public int draw() {
        // nextDouble lies in [0,1), so randValue lies in (0,1]. A leading slot with zero
        // probability can never satisfy currentHeight >= randValue, so it is never drawn.
        final double randValue = 1 - rand.nextDouble();
        final LogDouble currentHeight = new LogDouble(0);
        int n = mMinValue;
        for (final LogDouble proba : mProbabilities) {
            currentHeight.add(proba);
            if (currentHeight.getValue() >= randValue) {
                return n;
            }
            ++n;
        }
        // Reached only when rounding keeps the cumulative sum below randValue, and then returns
        // the last value in the table. With an empty table it returns mMinValue - 1.
        return n - 1;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", TYPE);
        json.put(MIN_TAG, mMinValue);
        final JSONArray array = new JSONArray();
        for (final LogDouble proba : mProbabilities) {
            if (proba.isZero()) {
                // double NaN forbidden in JSON
                array.put(-1);
            } else {
                array.put(-proba.getLog());
            }
        }
        json.put(PROBABILITIES_TAG, array);
        return json;
    }

    @Override
    public double getMean() {
        if (mProbabilities.length == 0) {
            return 0;
        }
        double mean = 0;
        int i = mMinValue;
        for (final LogDouble proba : mProbabilities) {
            mean += proba.getValue() * i++;
        }
        return mean;
    }

    @Override
    public LogDouble getProbability(final int i) {
        final int k = i - mMinValue;
        // Values below mMinValue or past the end of the table get LogDouble.ZERO instead of an
        // index error.
        if (k < 0 || k >= mProbabilities.length) {
            return LogDouble.ZERO;
        }
        return mProbabilities[k];
    }

    @Override
    public double getVariance() {
        if (mProbabilities.length == 0) {
            return 0;
        }
        // s1 accumulates the mean and s2 the second moment, and the result is s2 - s1 squared,
        // clamped at 0 against rounding. For 1/3 at 3 and 2/3 at 5, s1 is 13/3, s2 is 59/3 and the
        // variance is 8/9.
        double s1 = 0, s2 = 0;
        int i = mMinValue;
        for (final LogDouble proba : mProbabilities) {
            final double dp = proba.getValue() * i;
            s1 += dp;
            s2 += dp * i;
            ++i;
        }
        return s2 - s1 * s1 > 0 ? s2 - s1 * s1 : 0;
    }

}
