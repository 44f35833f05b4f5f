package pl.jalbetor.lib.util.random.distributions;

/**
 * Integer probability distribution in which an outcome occurs with a given
 * probability.
 *
 */
public interface OccurrenceIntegerProbabilityDistribution extends
		IntegerProbabilityDistribution {
	/**
	 * Integer.MAX_VALUE is set aside as NONE; a real outcome of that value can't be told apart
	 * from it.
	 */
	public static final int NONE = Integer.MAX_VALUE;
	
	public static final String TYPE_TAG = "type";

	double getOccurrenceProbability();

	IntegerProbabilityDistribution
		getProbabilityDistributionAssumingOccurrence();

	@Override
	int draw();
}
