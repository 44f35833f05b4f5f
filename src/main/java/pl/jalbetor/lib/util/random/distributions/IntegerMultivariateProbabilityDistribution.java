package pl.jalbetor.lib.util.random.distributions;

import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Joint probability of several integer variables, with one entry of values per variable.
 */
public interface IntegerMultivariateProbabilityDistribution {

    /**
     * @param values values of variables
     * @return probability of given variables values
     */
    LogDouble getProbability(int[] values);

}
