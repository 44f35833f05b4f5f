/*
 * Normal distribution over integers that scores each integer with the continuous log density at
 * that point, not a discretized mass. It serializes to and from JSON under the keys "type", "mean"
 * and "std_dev". Both constructors compute the log normalizer once, and draws come from a
 * per-instance SecureRandom seeded from the clock.
 */
package pl.jalbetor.lib.util.random.distributions;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Univariate normal distribution.
 *
 */
public class NormalProbabilityDistribution implements
        IntegerProbabilityDistribution {
    private final static double LOG_COEF = - Math.log(2 * Math.PI) / 2;

    private static final String MEAN_TAG = "mean";
    private static final String STD_DEV_TAG = "std_dev";

    /** The type of distribution represented by this object **/
    public static final String TYPE = "NORMAL";

    private final SecureRandom rand = new SecureRandom();

    private final double mStdDev;
    private final double mMean;
    private final double mLogCoeff;

    public NormalProbabilityDistribution(
            final double mean, final double stdDev) {
        rand.setSeed(System.currentTimeMillis());

        mMean = mean;
        mStdDev = stdDev;
        // This is -ln(2 pi) / 2 - ln(stdDev). With stdDev 1 it is about -0.919.
        mLogCoeff = LOG_COEF - Math.log(stdDev);
    }

    public NormalProbabilityDistribution(final JSONObject json) throws JSONException {
        rand.setSeed(System.currentTimeMillis());

        mMean = json.getDouble(MEAN_TAG);
        mStdDev = json.getDouble(STD_DEV_TAG);
        mLogCoeff = LOG_COEF - Math.log(mStdDev);
    }

    @Override
    public JSONObject getJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", TYPE);
        json.put(MEAN_TAG, mMean);
        json.put(STD_DEV_TAG, mStdDev);
        return json;
    }

    @Override
    public LogDouble getProbability(final int x) {
        if (mStdDev == 0) {
            // An int equals the double mean only when the mean is a whole number. So a
            // non-integral mean with zero stdDev gives zero probability for every input.
            return x == mMean ? new LogDouble(1d) : LogDouble.ZERO;
        }
        final double z = (x - mMean) / mStdDev;
        return new LogDouble(false, mLogCoeff - z * z / 2);
    }


    @Override
    public double getMean() {
        return mMean;
    }

    @Override
    public double getVariance() {
        return mStdDev * mStdDev;
    }

    private static final double PI = Math.PI;

    @Override
    public int draw() {
        final double logU = 1 - rand.nextDouble();
        final double sqrt = Math.sqrt(-2 * Math.log(logU));

        final double x = 1 - rand.nextDouble();
        final double sin = Math.sin(2 * PI * x);
        // Box-Muller sample cast to int, which truncates toward zero: 2.9 becomes 2 and -0.7
        // becomes 0.
        return (int) (sqrt * sin * mStdDev + mMean);
    }

    @Override
    public String toString() {
        return NormalProbabilityDistribution.class.getSimpleName()
                + "[mean=" + mMean + ", variance=" + mStdDev + "]";
    }
}
