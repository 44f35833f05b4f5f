package pl.jalbetor.lib.util.random.distributions;

import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Probability distribution or integer values (in [Int.min_value,Int.max_value] interval.
 */
public interface IntegerProbabilityDistribution {

    /** Distribution type tag. */
    String TYPE_TAG = "type";

    /**
     * Draw the random according to the probabilities defined by this
     * distribution.
     * 
     * @return an interger distributed according to a density profile.
     */
    int draw();

    /**
     * JSON representing of this distribution.
     * 
     * @return JSON representing of this distribution
     * @throws JSONException
     *             fill exception
     */
    JSONObject getJson() throws JSONException;

    /**
     * Mean value of this distribution.
     * 
     * @return mean value of this distribution
     */
    double getMean();

    /**
     * Get the probability of the i value.
     * 
     * @param i
     *            value
     * @return pi probability of i division
     */
    LogDouble getProbability(int i);

    /**
     * Variance value of this distribution.
     * 
     * @return variance value of this distribution
     */
    double getVariance();
}
