/*
 * Models a normal distribution over doubles, where a zero standard deviation is treated as a point
 * mass at the mean by the density, CDF and draw methods. The constructor computes the density
 * factor and its log once, so each density query only has to standardize x to z = (x - mean) /
 * stdDev. Sampling uses the supplied Random or a new one, so instances given the same Random share
 * its sequence.
 */
package pl.jalbetor.lib.util.random.distributions;

import java.security.InvalidParameterException;
import java.util.Random;

import pl.jalbetor.lib.lang.MathUtils;
import pl.jalbetor.lib.util.math.LogDouble;

/**
 * Univariate normal distribution.
 *
 */
public class NormalDistribution implements RealProbabilityDistribution {

	private final double mMean;
	private final double mStdDev;
	private final double mCoeff;
	private final double mLogCoeff;
	private final Random mRandom;

	public NormalDistribution(final Random rand, final double mean,
			final double stdDev) {
		mMean = mean;
		mStdDev = stdDev;
		// This is 1 / (sqrt(2 pi) * stdDev). With mean 0 and stdDev 1, the density at x = 0 is
		// about 0.3989.
		mCoeff = COEF / stdDev;
		mLogCoeff = Math.log(mCoeff);
		mRandom = rand;
	}

	public NormalDistribution(final double mean, final double stdDev) {
		this(new Random(), mean, stdDev);
	}

	@Override
	public double getProbability(final double x) {
		if (mStdDev == 0) {
			return x == mMean ? 1 : 0;
		}
		final double z = (x - mMean) / mStdDev;
		return mCoeff * Math.exp(-z * z / 2);
	}

	@Override
	public LogDouble getLogProbability(final double x) {
		if (mStdDev == 0) {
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

	public double getInverseCDF(final double p) {
		return mStdDev * getStandardInverseCDF(p) + mMean;
	}

	private static final double PI = Math.PI;
	private static final double COEF = 1 / Math.sqrt(2 * PI);

	@Override
	public double draw() {
		if (mStdDev == 0) {
			return mMean;
		}
		// Box-Muller transform. 1 - nextDouble() lies in (0, 1], so the log never sees zero. Each
		// draw uses two random numbers but returns only the sine half of the pair.
		final double logU = 1 - mRandom.nextDouble();
		final double sqrt = Math.sqrt(-2 * Math.log(logU));

		final double x = 1 - mRandom.nextDouble();
		final double sin = Math.sin(2 * PI * x);
		return sqrt * sin * mStdDev + mMean;
	}

	@Override
	public double getCDF(final double x) {
		if (mStdDev == 0) {
			return x < mMean ? 0 : 1;
		}
		// Standard normal CDF computed through erf. At x = mean the argument is 0, so the result
		// is (0 + 1) / 2 = 0.5.
		return (MathUtils.erf((x - mMean) / mStdDev / Math.sqrt(2)) + 1) / 2;
	}

	@Override
	public LogDouble getLogCDF(final double x) {
		return new LogDouble(getCDF(x));
	}

	private static final double C0 = 2.515517;
	private static final double C1 = 0.802853;
	private static final double C2 = 0.010328;
	private static final double D1 = 1.432788;
	private static final double D2 = 0.189269;
	private static final double D3 = 0.001308;
	private static final boolean CHECK = false;

	public static double getStandardInverseCDF(final double p) {

		if (p <= 0 || p >= 1) {
			throw new InvalidParameterException("parameter must be in the "
					+ "range (0, 1) but is " + p);
		}

		// Folds p onto the lower tail, then subtracts a rational fit in t = sqrt(-2 ln b). For p =
		// 0.5, t is about 1.1774 and the fit is nearly equal to it, so the result is about 0. The
		// sign is flipped for p below 0.5.
		final double b = p <= 0.5 ? p : 1 - p;
		final double t = Math.sqrt(-2 * Math.log(b));
		final double c = ((C2 * t + C1) * t + C0)
				/ ((((D3 * t + D2) * t + D1) * t + 1));
		final double z = t - c;

		final double x = p < 0.5 ? -z : z;

		return x;
	}

	@Override
	public double getCDF(final double lower, final double upper) {
		if (mStdDev == 0) {
			// Counts the point mass only when lower < mean <= upper, which matches getCDF(upper) -
			// getCDF(lower) under the one-bound rule.
			return lower < mMean && upper >= mMean ? 1 : 0;
		}
		return MathUtils.erf((lower - mMean) / mStdDev / Math.sqrt(2),
				(upper - mMean) / mStdDev / Math.sqrt(2)) / 2;
	}

	@Override
	public LogDouble getLogCDF(final double lower, final double upper) {
		return new LogDouble(getCDF(lower, upper));
	}

	@Override
	public String toString() {
		return NormalDistribution.class.getSimpleName() + "[mean=" + mMean
				+ ", stdDev=" + mStdDev + "]";
	}
}
