/*
 * Three-parameter Weibull distribution over integers. Draws are real inverse-transform samples
 * truncated to int, and probabilities are the continuous log density at the integer. It serializes
 * to and from JSON under "type", "shape", "scale" and "location", and the JSON constructor
 * delegates to the numeric one. The mean and variance use a gamma computed by Stirling's formula.
 */
package pl.jalbetor.lib.util.random.distributions;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Weibull probability distribution with a location parameter.
 *
 */
public class WeibullProbabilityDistribution implements IntegerProbabilityDistribution {
    public static final String TYPE = "WEIBULL";

    private static final String SHAPE_TAG = "shape";
    private static final String SCALE_TAG = "scale";
    private static final String LOCATION_TAG = "location";


    private final SecureRandom rand = new SecureRandom();

    private final double mShape;
    private final double mScale;
    private final double mLocation;
    private final double mCoeff;

    public WeibullProbabilityDistribution(
            final double shape,
            final double scale,
            final double location) {
        rand.setSeed(System.currentTimeMillis());

        mShape = shape;
        mScale = scale;
        mLocation = location;
        // Log of shape / scale, which is the constant part of the log density.
        mCoeff = Math.log(shape / scale);
    }

    public WeibullProbabilityDistribution(final JSONObject json) throws JSONException {
        this(json.getDouble(SHAPE_TAG),
                json.getDouble(SCALE_TAG),
                json.getDouble(LOCATION_TAG));
    }

    @Override
    public JSONObject getJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("type", TYPE);
        json.put(SHAPE_TAG, mShape);
        json.put(SCALE_TAG, mScale);
        json.put(LOCATION_TAG, mLocation);
        return json;
    }

    private static final double E = Math.E;
    private static final double PI = Math.PI;

    // Stirling's approximation of the gamma function
    private static double gamma(final double z) {
        return Math.sqrt(2 * PI / z) * Math.pow(z / E, z);
    }

    @Override
    public int draw() {
        final double u = 1 - rand.nextDouble();
        // Solves u = exp(-y^shape) for y = (x - location) / scale. Because u is in (0, 1], the log
        // stays finite. The cast then truncates toward zero.
        return (int) (mScale * Math.pow(-Math.log(u), 1 / mShape) + mLocation);
    }

    @Override
    public LogDouble getProbability(final int x) {
        final double y = (x - mLocation) / mScale;
        // Points at or below the location have zero probability. Otherwise the log density is
        // ln(shape / scale) + (shape - 1) ln y - y^shape.
        return y <= 0 ? LogDouble.ZERO : new LogDouble(false, mCoeff + (mShape - 1) * Math.log(y) - Math.pow(y, mShape));
    }


    @Override
    public double getMean() {
        // With shape 1, the approximate gamma(2) is sqrt(pi) * (2 / e)^2, about 0.9595. So scale
        // 10 and location 0 give a mean near 9.6.
        return mScale * gamma(1 / mShape + 1) + mLocation;
    }

    @Override
    public double getVariance() {
        final double gamma = gamma(1 / mShape + 1);
        // The location shifts only the mean, so it does not appear in the variance.
        return mScale * mScale * (gamma(2 / mShape + 1) - gamma * gamma);
    }
}
