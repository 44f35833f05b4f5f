package pl.jalbetor.lib.util.math;

import pl.jalbetor.lib.lang.MathUtils;

public final class MatchNorm {
	public static interface MatchNormElement {
		double getExpectedLength();

		double getWeight();

		double[] getX();
	}

	/**
	 * Weighted sum of squared gaps between each transformed vector and the same vector rescaled to
	 * its expected length.
	 */
	private static double evaluateAccuracy(LinearTransformation Lz, Iterable<? extends MatchNormElement> elems) {
		double sum = 0;
		for (MatchNormElement e : elems) {
			double[] z = Lz.evaluate(e.getX());
			double dz = MathUtils.distance(z, scale(z, e.getExpectedLength()));
			sum = sum + e.getWeight() * dz * dz;
		}
		return sum;
	}

	/**
	 * Iteratively fits a linear transformation so that transformed vectors have their expected lengths.
	 * 
	 * @param elems
	 *            measured vector transformations
	 * @param Lz
	 *            initial linear transformation
	 * @param accuracy
	 *            change between iterations below which the search stops
	 * @return found transformation
	 */
	public static LinearTransformation resolve(final Iterable<? extends MatchNormElement> elems, final LinearTransformation Lz, final double accuracy) {
		final int size = Lz.getA().getColumns();
		LinearTransformation Lz0 = Lz;
		// Capped at 100 passes. Without convergence the last iterate is returned.
		for (int i = 0; i < 100; ++i) {
			LinearTransformation Lz1;
			LeastSquares ls = new LeastSquares(size, size);
			for (MatchNormElement e : elems) {
				double[] x = e.getX();
				// The target is the current output rescaled to its expected length, so each pass
				// is a fixed-point step toward matching lengths.
				double[] y = scale(Lz0.evaluate(x), e.getExpectedLength());
				ls.add(x, y, e.getWeight());
			}
			Lz1 = ls.resolve();
			if (Lz1 == null) // couldn't resolve
			{
				// A failed solve returns the initial transformation and discards earlier passes.
				return Lz;
			}
			// central, pinning like transformation
			Matrix A = Lz1.getA();
			Matrix B = Lz1.getB();
			// Rotating by R does not change vector lengths, and it makes A upper triangular, so
			// iterations differing only by a rotation are not counted as progress.
			Matrix R = MatrixUtils.findTriangleRotation(A);
			LinearTransformation L1A = new LinearTransformation(R.mul(A), R.mul(B));
			// check progress
			if (L1A.getA().distance(Lz0.getA()) + L1A.getB().distance(Lz0.getB()) < accuracy) {
				Lz0 = L1A;
				break;
			} else {
				Lz0 = L1A;
			}
		}
		return Lz0;
	}

	/**
	 * Scales vector to the expected length; zero length or NaN scale gives a zero vector.
	 */
	private static double[] scale(final double[] x, final double expectedLength) {
		// A zero expected length forces a zero scale. Dividing by a zero-length x gives infinity,
		// not NaN.
		double s = (expectedLength == 0) ? 0 : expectedLength / MathUtils.dLength(x);
		if (Double.isNaN(s) || Double.isInfinite(s)) {
			s = 0;
		}
		double[] y = new double[x.length];
		for (int i = 0; i < x.length; ++i) {
			y[i] = x[i] * s;
		}
		return y;
	}

	private MatchNorm() {
		// to prevent instantiation
	}
}
