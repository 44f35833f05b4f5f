/*
 * Factorizes a square matrix with partial pivoting so that P·A = L·U, storing L's multipliers and
 * U together in one copied table. Rows are never moved; mPermutation records which stored row
 * plays row i, and each swap flips mParity, which sets the determinant's sign. solve reorders b by
 * the permutation, then runs forward and back substitution.
 */
package pl.jalbetor.lib.util.math.solver;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.util.math.Matrix;

public class LUPDecomposition {
	private final double[][] mValues;
	private final int[] mPermutation; 
	private final boolean mParity;
	private final int mSize;

	public LUPDecomposition (Matrix mtrx) {
		if (mtrx.getRows() != mtrx.getColumns()) {
			throw new InvalidParameterException(
					"Square matrix expected, got: " + mtrx);
		}
		mSize = mtrx.getRows();
		mValues = mtrx.getTableCopy();

		mPermutation = new int[mSize];
		for (int i = 0; i < mSize; i++) {
			mPermutation[i] = i;
		}

		boolean parity = true;

		for (int pivot = 0; pivot < mSize; pivot++) {
			// Picks the remaining row with the largest magnitude in the pivot column, which keeps
			// every multiplier within [-1, 1]; the strict comparison keeps the earlier row on
			// ties.
			double pv = Math.abs(mValues[mPermutation[pivot]][pivot]);
			int np = pivot;
			for (int i = pivot + 1; i < mSize; i++) {
				double nv = Math.abs(mValues[mPermutation[i]][pivot]);
				if (nv > pv) {
					pv = nv;
					np = i;
				}
			}
			
			if (np != pivot) {
				int tmp = mPermutation[pivot];
				mPermutation[pivot] = mPermutation[np];
				mPermutation[np] = tmp;
				parity = !parity;
			}

			double[] pivotRow = mValues[mPermutation[pivot]];
			double pivotValue = pivotRow[pivot];

			// The pivot is the column's largest magnitude, so zero means every entry below is
			// already zero; the matrix is singular and det returns zero.
			if (pivotValue == 0) {
				continue;
			}

			for (int i = pivot + 1; i < mSize; i++) {
				double[] ithRow = mValues[mPermutation[i]];
				double quotient = ithRow[pivot] / pivotValue;
				// The multiplier replaces the eliminated entry, which getL and solve read as part
				// of L.
				ithRow[pivot] = quotient;

				for (int j = pivot + 1; j < mSize; j++) {
					ithRow[j] -= quotient * pivotRow[j];
				}
			}
		}
		mParity = parity;
	}

	public double det () {
		double d = 1.0d;
		for (int i = 0; i < mSize; i++) {
			d *= mValues[mPermutation[i]][i];
		}
		// Example: [[0,1],[1,0]] takes one swap and its diagonal product is 1, so the odd parity
		// gives -1.
		return mParity? d : -d;
	}

	public Matrix getL () {
		double[][] l = new double[mSize][mSize];
		for (int i = 0; i < mSize; i++) {
			System.arraycopy(mValues[mPermutation[i]], 0, l[i], 0, i);
			l [i][i] = 1.0d;
		}
		return new Matrix(mSize, mSize, l);
	}

	public Matrix getP () {
		double[][] m = new double[mSize][mSize];
		for (int i = 0; i < mSize; i++) {
			m[i][mPermutation[i]] = 1.0;
		}
		return new Matrix(mSize, mSize, m);
	}

	public Matrix getU () {
		double[][] u = new double[mSize][mSize];

		for (int i = 0; i < mSize; i++) {
			System.arraycopy(mValues[mPermutation[i]], i, u[i], i, mSize - i);
		}
		return new Matrix(mSize, mSize, u);
	}

	public double[] solve (double[] b) {
		if (b.length != mSize) {
			throw new InvalidParameterException("Vector of size " + mSize +
					" expected, got: " + Arrays.toString(b));
		}
		double[] ret = new double[mSize];
		for (int i = 0; i < mSize; i++) {
			// Applies P to b so the substitutions follow the permuted row order.
			ret[i] = b[mPermutation[i]];
		}

		for (int i = 0; i < mSize; i++) {
			double value = ret[i];
			for (int j = i + 1; j < mSize; j++) {
				ret[j] -= mValues[mPermutation[j]][i] * value;
			}
		}

		for (int i = mSize; i-- > 0; ) {
			double[] iValues = mValues[mPermutation[i]];
			double value = ret[i];
			for (int j = i + 1; j < mSize; j++) {
				value -=  iValues[j] * ret[j];
			}
			// A zero diagonal of U means the matrix is singular, and that is detected only here
			// during back substitution.
			if (iValues[i] == 0) {
				throw new InvalidParameterException("Singular matrix");
			}
			ret[i] = value / iValues[i];
		}

		return ret;
	}
}
