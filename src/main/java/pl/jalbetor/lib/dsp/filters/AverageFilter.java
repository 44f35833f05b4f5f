/*
 * Smooths samples with first-order filtering and, in a second filter, smooths each sample's
 * absolute distance from the updated mean into a deviation estimate.
 */
package pl.jalbetor.lib.dsp.filters;

public class AverageFilter extends FirstOrderFilter
{
	private final FirstOrderFilter filter;

	public AverageFilter(double coefficientY, double deviationCoefficientY)
	{
		super(coefficientY);
		filter = new FirstOrderFilter(deviationCoefficientY);
	}

	@Override
	public void add(double value)
	{
		// The mean is updated first, so the deviation uses the mean that already includes the new
		// sample, and the first sample's deviation is zero.
		super.add(value);
		filter.add(Math.abs(value - super.getFiltered()));
	}

	public double getDeviation()
	{
		return filter.getFiltered();
	}
}
