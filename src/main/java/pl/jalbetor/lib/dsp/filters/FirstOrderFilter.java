/*
 * Exponential smoothing: each sample blends into the running output by two fixed weights, and the
 * first sample is used as is.
 */
package pl.jalbetor.lib.dsp.filters;

public class FirstOrderFilter implements Filter
{
	private double mValue;
	/**
	 * NaN means no sample yet. A NaN input makes the output NaN again, so the next sample reseeds
	 * it.
	 */
	private double mFiltered = Double.NaN;
	private final double mCoefficientY;
	private final double mCoefficientX;

	public FirstOrderFilter(double coefficientY)
	{
		mCoefficientY = coefficientY;
		mCoefficientX = 1.0 - coefficientY;
	}

	public FirstOrderFilter(double coefficientY, double coefficientX)
	{
		mCoefficientY = coefficientY;
		mCoefficientX = coefficientX;
	}

	@Override
	public void add(double value)
	{
		mValue = value;
		// With Y=0.9 and X=0.1, a previous output of 10 and an input of 20 give 9+2=11.
		if (Double.isNaN(mFiltered))
			mFiltered = value;
		else
			mFiltered = mCoefficientY * mFiltered + mCoefficientX * value;
	}

	@Override
	public double getFiltered()
	{
		return mFiltered;
	}

	@Override
	public double getValue()
	{
		return mValue;
	}
}
