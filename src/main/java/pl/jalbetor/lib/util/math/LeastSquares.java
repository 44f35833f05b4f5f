/*
 * Least-squares fitting. An instance accumulates weighted sums of x, y, x·xᵀ and y·xᵀ through add,
 * then solves for an affine map y ≈ M·x + b from those sums alone, so samples need not be kept.
 * The static resolveLeft and resolveRight solve the normal equations in three forms: dense
 * matrices, sparse rows (with a fast path for one nonzero per row), or a banded system solved by
 * LU. getTransformH and getTransformV first expand inputs into polynomial terms with the converter
 * classes, then call the dense solvers.
 */
package pl.jalbetor.lib.util.math;

import java.security.InvalidParameterException;
import java.util.Map;

import pl.jalbetor.lib.util.math.converter.PolynomialHConverter;
import pl.jalbetor.lib.util.math.converter.PolynomialVConverter;
import pl.jalbetor.lib.util.math.solver.LUBandDecomposition;

public class LeastSquares {
	private static final boolean LOGD = false;
	private final int mXd;
	private final int mYd;
	/**
	 * mSumV is the total weight. The other sums are weighted by val, so a sample with weight 0
	 * changes nothing.
	 */
	private double mSumV;
	private final double[] mSumX;
	private final double[] mSumY;
	private final double[][] mSumXX;
	private final double[][] mSumYX;

	public LeastSquares(int xd, int yd) {
		mXd = xd;
		mYd = yd;
		mSumV = 0.0;
		mSumX = new double[mXd];
		for (int i = 0; i < mXd; i++) mSumX[i] = 0.0;
		mSumY = new double[mYd]; 
		for (int i = 0; i < mYd; i++) mSumY[i] = 0.0;
		mSumXX = new double[mXd][mXd]; 
		for (int i = 0; i < mXd; i++)
			for (int j = 0; j < mXd; j++) mSumXX[i][j] = 0.0;
		mSumYX = new double[mYd][mXd]; 
		for (int i = 0; i < mYd; i++)
			for (int j = 0; j < mXd; j++) mSumYX[i][j] = 0.0;
	}

	/**
	 * Solves X·R ≈ Y as (XᵀX)⁻¹·XᵀY, one column of R per column of Y. XᵀX must be invertible, i.e.
	 * X needs full column rank.
	 */
	public static Matrix resolveLeft(Matrix xMat, Matrix yMat) {
		final Matrix xtMat = xMat.transpose();
		final Matrix left = xtMat.mul(xMat).invert();
		final Matrix right = xtMat.mul(yMat);
		return left.mul(right);
	}

	/**
	 * Row-wise counterpart: solves R·X ≈ Y as Y·Xᵀ·(X·Xᵀ)⁻¹, with samples as columns.
	 */
	public static Matrix resolveRight(Matrix xMat, Matrix yMat) {
		final Matrix xtMat = xMat.transpose();
		final Matrix left = xMat.mul(xtMat).invert();
		final Matrix right = yMat.mul(xtMat);
		return right.mul(left);
	}

	/**
	 * Sizes must match the constructor, or InvalidParameterException is thrown before any sum
	 * changes. Example with xd = yd = 1 and weight 1: adding (1, 3) then (2, 5) gives sumV 2, sumX
	 * 3, sumY 8, sumXX 5, sumYX 13.
	 */
	public void add(double[] x, double[] y, double val) {
		if (x.length != mXd) throw new InvalidParameterException("Length of x vector is " + x.length + ", " + mXd + " is expected");
		if (y.length != mYd) throw new InvalidParameterException("Length of y vector is " + y.length + ", " + mYd + " is expected");
		mSumV += val;
		for (int i = 0; i < mXd; i++) mSumX[i] += x[i] * val;
		for (int i = 0; i < mYd; i++) mSumY[i] += y[i] * val;
		for (int i = 0; i < mXd; i++)
			for (int j = 0; j < mXd; j++) mSumXX[i][j] += x[i] * val * x[j];
		for (int i = 0; i < mYd; i++)
			for (int j = 0; j < mXd; j++) mSumYX[i][j] += y[i] * val * x[j];
	}

	/**
	 * Forms mat2 = V·ΣyxT − Σy·ΣxT and mat2b = V·ΣxxT − Σx·ΣxT, then M = mat2·mat2b⁻¹ and b = (Σy
	 * − M·Σx)/V. With the sums from add: mat2 = 26 − 24 = 2, mat2b = 10 − 9 = 1, M = 2, b = (8 −
	 * 6)/2 = 1, i.e. y = 2x + 1.
	 */
	public LinearTransformation resolve() {
		final double[][] mat2 = new double[mYd][mXd];
		for (int i = 0; i < mYd; i++)
			for (int j = 0; j < mXd; j++) mat2[i][j] = mSumV * mSumYX[i][j] - mSumY[i] * mSumX[j];
		final double[][] mat2b = new double[mXd][mXd];
		for (int i = 0; i < mXd; i++)
			for (int j = 0; j < mXd; j++) mat2b[i][j] = mSumV * mSumXX[i][j] - mSumX[i] * mSumX[j];
		final Matrix pres;
		try {
			pres = new Matrix(mat2b);
			// Returns null unless the determinant exceeds 0.1. The threshold is absolute, so
			// whether a fit passes depends on sample scale and total weight.
			if (pres.det() > 0.1) {
				final Matrix M = new Matrix(mat2).mul(pres.invert());
				final Matrix b = new Matrix(mSumY).sub(M.mul(new Matrix(mSumX))).mul(1.0 / mSumV);
				return new LinearTransformation(M, b);
			}
		} catch (final InvalidParameterException e) {
			return null;
		}
		return null;
	}

	public static Matrix resolveLeft(SparseRowMatrix xMat, Matrix yMat) {
		// Shortcut for rows with at most one nonzero: res[j][·] = Σ v·y[i] / Σ v² over the rows
		// whose nonzero lies in column j. Null or empty rows contribute nothing.
		boolean hasJustOne1InEachRow = true;
		for (int i = 0; i < xMat.getRows(); ++i) {
			final Map<Integer, Double> map = xMat.getSparseRow(i);
			if (map != null && map.size() > 1) {
				hasJustOne1InEachRow = false;
				break;
			}
		}
		// Each column's sums stay separate because each row touches a single column, so no matrix
		// inversion is needed.
		if (hasJustOne1InEachRow) {
			final Matrix res = new Matrix(xMat.getColumns(), yMat.getColumns());
			final double[] den = new double[xMat.getColumns()];
			for (int i = 0; i < xMat.getRows(); ++i) {
				final Map<Integer, Double> map = xMat.getSparseRow(i);
				if (map != null && map.size() == 1) {
					int j = map.keySet().iterator().next();
					double v = map.values().iterator().next();
					den[j] += v * v;
					for (int k = 0; k < yMat.getColumns(); ++k) res.set(j, k, res.get(j, k) + v * yMat.get(i, k));
				}
			}
			// Columns that no row touches keep den 0 and are skipped, which avoids dividing by
			// zero.
			for (int c = 0; c < den.length; ++c)
				if (den[c] != 0.0)
					for (int k = 0; k < yMat.getColumns(); ++k) res.set(c, k, res.get(c, k) / den[c]);
			return res;
		} else {
			// General case: builds the normal equations XᵀX·R = XᵀY in sparse form and hands them
			// to resolve.
			final SparseRowMatrix xtMat = xMat.transpose().toSparseRowMatrix();
			return xtMat.mul(xMat).resolve(xtMat.mul(yMat));
		}
	}

	/**
	 * Products are computed in float before being added to the double sums, so each term carries
	 * only float precision.
	 */
	public void add(float[] x, float[] y, float val) {
		if (x.length != mXd) throw new InvalidParameterException("Length of x vector is " + x.length + ", " + mXd + " is expected");
		if (y.length != mYd) throw new InvalidParameterException("Length of y vector is " + y.length + ", " + mYd + " is expected");
		mSumV += val;
		for (int i = 0; i < mXd; i++) mSumX[i] += x[i] * val;
		for (int i = 0; i < mYd; i++) mSumY[i] += y[i] * val;
		for (int i = 0; i < mXd; i++)
			for (int j = 0; j < mXd; j++) mSumXX[i][j] += x[i] * val * x[j];
		for (int i = 0; i < mYd; i++)
			for (int j = 0; j < mXd; j++) mSumYX[i][j] += y[i] * val * x[j];
	}

	/**
	 * Banded variant: XᵀX is formed as a BandMatrix of the given band size and solved by LU band
	 * decomposition, giving one value per column of X.
	 */
	public static double[] resolveLeft(SparseRowMatrix xMat, double[] yMat, int bandSize) {
		final SparseRowMatrix xtMat = xMat.transpose().toSparseRowMatrix();
		final BandMatrix MxtxMat = xtMat.mulBand(xMat, bandSize);
		final LUBandDecomposition LES = new LUBandDecomposition(MxtxMat);
		final double[] b = xtMat.mul(yMat);
		final double[] x = LES.solve(b);
		return x;
	}

	/** Get transformation matrix for two linear polynomial maps. */
	public static double[][] getTransformH(double[][] xr, double[][] yr, int order) {
		// Rows of xr are expanded by PolynomialHConverter of the given order, and the coefficients
		// R then solve X·R ≈ Y.
		final Matrix x = new Matrix(new PolynomialHConverter(order).convert(xr));
		final Matrix y = new Matrix(yr);
		final Matrix r = resolveLeft(x, y);
		return r.getTable();
	}

	/** Get transformation matrix for two linear polynomial vector fields. */
	public static double[][] getTransformV(double[][] xr, double[][] yr, int order) {
		// Same expansion with PolynomialVConverter, but solved in the row-wise form R·X ≈ Y.
		final Matrix x = new Matrix(new PolynomialVConverter(order).convert(xr));
		final Matrix y = new Matrix(yr);
		final Matrix r = resolveRight(x, y);
		return r.getTable();
	}
}
