/*
 * Models an integer observed in only some of mNr trials: mValues holds the observed values, and
 * the remaining mNr - mValues.length trials count as no occurrence. draw picks one of the mNr
 * trials uniformly, and probabilities divide counts by mNr, while getMean and getVariance use only
 * the observed values. getProbabilityDistributionAssumingOccurrence turns the values into a
 * HistogramProbabilityDistribution conditioned on occurrence.
 */
package pl.jalbetor.lib.util.random.distributions;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.lang.json.JsonUtils;
import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Probability distribution from random values.
 */
public class IntegerValuesProbabilityDistribution implements OccurrenceIntegerProbabilityDistribution {

    public static final String TYPE = "VALUES";
    public static final String NR_TAG = "nr";
    public static final String VALUES_TAG = "values";
    private final int mNr;
    private final int[] mValues;
    private final SecureRandom rand = new SecureRandom();

    /**
     * Constructor.
     * 
     * @param nr number of random values which can used
     * @param values random values. There are mapped to integers within the interval [min_int,max_int] 
     */
    public IntegerValuesProbabilityDistribution(final int nr, final int[] values) {
        rand.setSeed(System.currentTimeMillis());
        mNr = nr;
        mValues = values;
    }
    
    public IntegerValuesProbabilityDistribution(final JSONObject distributionJson) throws JSONException {
        rand.setSeed(System.currentTimeMillis());
        mNr = distributionJson.getInt(NR_TAG);
        mValues = JsonUtils.getIntArray(distributionJson, VALUES_TAG);
    }

    @Override
    public int draw() {
        // For example, nr 10 and values {2, 2, 7} return 2 with probability 0.2, 7 with 0.1, and
        // Integer.MAX_VALUE, marking no occurrence, with 0.7. nextInt throws if mNr is not
        // positive.
        final int drawn = rand.nextInt(mNr);
        return drawn < mValues.length ? mValues[drawn] : Integer.MAX_VALUE;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", TYPE);
        json.put(NR_TAG, mNr);
        json.put(VALUES_TAG, JsonUtils.toJsonArray(mValues));
        return json;
    }

    @Override
    public double getMean() {
        if (mValues.length == 0) {
            return 0;
        }
        double mean = 0;
        for (final int value : mValues) {
            mean += value;
        }
        return mean / mValues.length;
    }

    @Override
    public LogDouble getProbability(final int i) {
        int n = 0;
        for (final int value : mValues) {
            if (value == i) {
                ++n;
            }
        }
        // Counts the matching values and divides by mNr, so with nr 10 and values {2, 2, 7},
        // getProbability(2) represents 0.2.
        return new LogDouble((double) n / mNr);
    }

    @Override
    public double getVariance() {
        if (mValues.length == 0) {
            return 0;
        }
        double s1 = 0, s2 = 0;
        for (final int value : mValues) {
            s1 += value;
            s2 += (double) value * value;
        }
        final double mean = s1 / mValues.length;
        // Computes the mean of the squares minus the squared mean over the observed values only,
        // clamped at 0 against rounding.
        final double variance = s2 / mValues.length - mean * mean;
        return variance > 0 ? variance: 0;
    }

    /** {@inheritDoc} */
    @Override
    public double getOccurrenceProbability() {
        // For nr 10 and three values this gives 0.3.
        return (double) mValues.length / mNr;
    }

    /** {@inheritDoc} */
    @Override
    public IntegerProbabilityDistribution getProbabilityDistributionAssumingOccurrence() {
        return new HistogramProbabilityDistribution(mValues);
    }

}
