/*
 * Contract for real-valued distributions. It offers each density and CDF query both as a plain
 * double and as a LogDouble, along with mean, variance and sampling.
 */
package pl.jalbetor.lib.util.random.distributions;

import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Probability distribution over real numbers.
 *
 */
public interface RealProbabilityDistribution {
	double getProbability(double x);

	LogDouble getLogProbability(double x);

	double getCDF(double x);

	LogDouble getLogCDF(double x);

	double getCDF(double lower, double upper);

	LogDouble getLogCDF(double lower, double upper);

	double getMean();

	double getVariance();

	double draw();
}
