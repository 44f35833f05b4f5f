/*
 * Continuous uniform distribution on [min, max]. Density, CDF and sampling are computed in closed
 * form, and the log variants are built from the plain values. Draws come from the supplied Random
 * or a new one.
 */
package pl.jalbetor.lib.util.random.distributions;

import java.util.Random;

import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.util.math.LogDouble;

public class UniformDistribution implements RealProbabilityDistribution {
	private final Random mRandom;
	private final double mMin;
	private final double mMax;

	public UniformDistribution(final Random rand, final double min,
			final double max) {
		mRandom = rand;
		mMin = min;
		mMax = max;
	}

	public UniformDistribution(final double min,
			final double max) {
		this(new Random(), min, max);
	}

	@Override
	public double getProbability(final double x) {
		return x < mMin || x > mMax ? 0 : 1 / (mMax - mMin);
	}

	@Override
	public LogDouble getLogProbability(final double x) {
		return x < mMin || x > mMax ? LogDouble.ZERO
				: new LogDouble(1 / (mMax - mMin));
	}

	@Override
	public double getCDF(final double x) {
		// A linear ramp clamped to 0 and 1. For min 2 and max 6, x = 3 gives (3 - 2) / 4 = 0.25.
		return x <= mMin ? 0 : x >= mMax ? 1 : (x - mMin) / (mMax - mMin);
	}

	@Override
	public LogDouble getLogCDF(final double x) {
		return new LogDouble(getCDF(x));
	}

	@Override
	public double getCDF(final double lower, final double upper) {
		return getCDF(upper) - getCDF(lower);
	}

	@Override
	public LogDouble getLogCDF(final double lower, final double upper) {
		return new LogDouble(getCDF(lower, upper));
	}

	@Override
	public double getMean() {
		return (mMin + mMax) / 2;
	}

	@Override
	public double getVariance() {
		// This is (max - min)^2 / 12. For the range 0 to 6 it is 36 / 12 = 3.
		return MathUtils.sqr(mMax - mMin) / 12;
	}

	@Override
	public double draw() {
		// nextDouble() lies in [0, 1), so draws fall in [min, max).
		return mMin + (mMax - mMin) * mRandom.nextDouble();
	}

	@Override
	public String toString() {
		return UniformDistribution.class.getSimpleName() + "[min=" + mMin
				+ ", max=" + mMax + "]";
	}
}
