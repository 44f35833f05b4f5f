/*
 * Factorizes a banded matrix in place by Gaussian elimination without row swaps, so each row ends
 * up holding L's multipliers left of the diagonal and U's entries on and right of it. The
 * constructor does all the work, and det, getL, getU and solve only read the factored band. solve
 * runs forward substitution with the unit-diagonal L, then back substitution with U.
 */
package pl.jalbetor.lib.util.math.solver;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.util.math.BandMatrix;
import pl.jalbetor.lib.util.math.Matrix;

public class LUBandDecomposition {
	private final int mSize;
	private final int mBands;
	// band storage: element (i, j) is kept at mValues[i][j - i + mBands]
	private final double[][] mValues;

	public LUBandDecomposition (BandMatrix mtrx) {
		mSize = mtrx.getRows();
		mBands = mtrx.getBands();
		mValues = mtrx.getTableCopy();

		for (int pivotIndex = 0; pivotIndex < mSize; pivotIndex++) {
			double[] pivotRow = mValues[pivotIndex];
			double pivotValue = pivotRow[mBands];
			// only rows within the band below the pivot need elimination
			int length = Math.min(pivotIndex + mBands + 1, mSize);
			
			for (int pivotedRowIndex = pivotIndex + 1; 
					pivotedRowIndex < length; pivotedRowIndex++) {
				double[] pivotedRow = mValues[pivotedRowIndex];
				int diffPivotedToPivotIndex = pivotIndex - pivotedRowIndex;
				// A zero entry below the pivot needs no elimination, so the row is left as it is.
				if (pivotedRow[diffPivotedToPivotIndex + mBands] != 0) {
					double factor = pivotedRow[diffPivotedToPivotIndex + mBands] / pivotValue;
					// The multiplier replaces the eliminated entry, which is where getL and solve
					// read L from.
					pivotedRow[diffPivotedToPivotIndex + mBands] = factor;

					length = Math.min(pivotIndex + mBands + 1, mSize);
					int first = Math.max(pivotedRowIndex - mBands, pivotIndex + 1);
					
					// Subtracts factor times the pivot row from this row over the columns that the
					// pivot row's band reaches past the pivot.
					for (int pivotColumnIndex = first; 
							pivotColumnIndex < length; pivotColumnIndex++) {
						int diffPivotedToPivotColumn = pivotColumnIndex - pivotedRowIndex;
						int diffPivotColumnToPivotIndex = pivotColumnIndex - pivotIndex;
						pivotedRow[diffPivotedToPivotColumn + mBands] -= 
								pivotRow[diffPivotColumnToPivotIndex + mBands] * factor;
					}
				}
			}
		}
	}

	/**
	 * L has a unit diagonal and no rows were swapped, so the determinant is the product of U's
	 * diagonal; diagonals 2 and 3 give 6.
	 */
	public double det () {
		double det = 1.0d;
		for (int i = 0; i < mSize; i++) {
			det *= mValues[i][mBands];
		}
		return det;
	}

	public Matrix getL () {
		double[][] l = new double[mSize][mSize];
		for (int i = 0; i < mSize; i++) {
			for (int j = Math.max(i - mBands, 0); j < i; j++) {
				l[i][j] = mValues[i][j - i + mBands];
			}
			l [i][i] = 1.0d;
		}
		return new Matrix(mSize, mSize, l);
	}

	public Matrix getU () {
		double[][] u = new double[mSize][mSize];
		for (int i = 0; i < mSize; i++) {
			int length = Math.min(i + mBands + 1, mSize);
			for (int j = i; j < length; j++) {
				u[i][j] = mValues[i][j - i + mBands];
			}
		}
		return new Matrix(mSize, mSize, u);
	}

	public double[] solve (double[] in) {
		if (in.length != mSize) {
			throw new InvalidParameterException("Vector of size " + mSize +
					" expected, got: " + Arrays.toString(in));
		}

		double[] ret = new double[mSize];
		for (int i = 0; i < mSize; i++) {
			ret[i] = in[i];
		}

		// Forward substitution: once ret[i] is final, its multiple is removed from the following
		// rows within the band, and zero values are skipped.
		for (int i = 0; i < mSize; i++) {
			double value = ret[i];
			if (value != 0.0d) {
				int length = Math.min(i + mBands + 1, mSize);
				for (int j = i + 1; j < length; j++) {
					ret[j] -= mValues[j][i - j + mBands] * value;
				}
			}
		}

		// Back substitution from the last row up, using only the U entries within the band to the
		// right.
		for (int i = mSize; i-- > 0; ) {
			double[] iValues = mValues[i];
			double value = ret[i];
			int length = Math.min(i + mBands + 1, mSize);
			for (int j = i + 1; j < length; j++) {
				value -=  iValues[j - i + mBands] * ret[j];
			}
			// A zero diagonal in U is detected only here, not during factorization.
			if (iValues[mBands] == 0) {
				throw new InvalidParameterException("Use pivot version");
			}
			ret[i] = value / iValues[mBands];
		}

		return ret;
	}
}
