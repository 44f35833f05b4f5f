/*
 * Contract for scoring an output of type O as a LogDouble and for returning a trace string for
 * that output.
 */
package pl.jalbetor.lib.util.random.distributions;

import pl.jalbetor.lib.util.math.LogDouble;

public interface ProbabilityDistribution<O> {
	LogDouble getProbability(final O output);

	String getProbabilityTrace(final O output);
}
