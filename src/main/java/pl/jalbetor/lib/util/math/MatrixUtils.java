package pl.jalbetor.lib.util.math;

import java.security.InvalidParameterException;

import pl.jalbetor.lib.lang.MathUtils;

public final class MatrixUtils {
	/**
	 * In-place Cholesky decomposition; lower triangle of the matrix receives the factor.
	 */
	public static void choleskyDecomposition(final double[][] M) {
		// M must be symmetric positive definite. Only the lower triangle and diagonal are read,
		// and a non-positive pivot yields NaN from sqrt.
		final int size = M.length;
		for (int k = 0; k < size; ++k) {
			for (int j = 0; j < k; ++j) {
				double s = M[k][j];
				for (int i = 0; i < j; ++i) {
					s = s - M[k][i] * M[j][i];
				}
				M[k][j] = s / M[j][j];
			}
			double s = M[k][k];
			for (int i = 0; i < k; ++i) {
				s = s - MathUtils.sqr(M[k][i]);
			}
			M[k][k] = Math.sqrt(s);
		}
	}

	/**
	 * Produces rotation matrix that - if multiplied from left by the input matrix - produces right-side triangular matrix
	 */
	public static Matrix findTriangleRotation(final Matrix M) {
		final int size = M.getRows();
		if (size != M.getColumns()) {
			throw new InvalidParameterException("Input matrix should be square.");
		}
		Matrix MM = M; // subsequent
		Matrix R = new Matrix(Matrix.IDENTITY(size)); // accumulated
		for (int row = 0; row < size; ++row) {
			// Givens rotations clear the entries below the diagonal, and R collects the same
			// rotations so that R times M is upper triangular.
			for (int col = size - 1; col > row; --col) {
				double x = MM.get(col, row);
				// A zero entry needs no rotation, which also avoids l = 0 when y is zero too.
				if (x != 0) {
					double y = MM.get(row, row);
					double l = Math.sqrt(x * x + y * y);
					y = y / l;
					x = x / l;
					MM = leftMul(MM, row, col, y, x);
					R = leftMul(R, row, col, y, x);
				}
			}
		}
		return R;
	}

	/**
	 * Symmetrical square matrix decomposition into lower-triangular matrix L and diagonal matrix D
	 */
	public static void ldlDecomposition(final double[][] M, final double[] D) {
		final int size = M.length;
		for (int j = 0; j < size; ++j) {
			for (int i = 0; i < j; ++i) {
				double s = M[j][i];
				for (int k = 0; k < i; ++k) {
					s = s - D[k] * M[j][k] * M[i][k];
				}
				// A zero D[i] divides by zero.
				M[j][i] = s / D[i];
			}
			double s = M[j][j];
			for (int k = 0; k < j; ++k) {
				s = s - D[k] * MathUtils.sqr(M[j][k]);
			}
			// The unit diagonal of L overwrites M, and the pivot goes to D.
			M[j][j] = 1;
			D[j] = s;
		}
	}

	/**
	 * Returns copy of the matrix with rows col0 and col1 rotated by the given cosine y and sine x.
	 */
	public static Matrix leftMul(final Matrix M, final int col0, final int col1, final double y, final double x) {
		final Matrix MM = new Matrix(M);
		double[][] a0 = MM.getTable();
		// New rows are built from the untouched source rows, so the second row does not see the
		// first row's update.
		double[][] a1 = M.getTable();
		final int size = MM.getColumns();
		for (int j = 0; j < size; ++j) {
			a0[col0][j] = y * a1[col0][j] + x * a1[col1][j];
			a0[col1][j] = y * a1[col1][j] - x * a1[col0][j];
		}
		return MM;
	}

	/**
	 * Brings the matrix in place to reduced row echelon form.
	 * 
	 * @return determinant-like product of pivots with sign of row swaps
	 */
	public static LogDouble reducedRowEchelon(final double[][] M) {
		final int rows = M.length;
		final int cols = M[0].length;

		int lead = 0;
		// Product of pivots, with each row swap flipping the sign. For a square matrix this is its
		// determinant. LogDouble keeps large products from overflowing. Example: for [[0,2],[3,0]]
		// a swap gives -3, then pivot 2 gives -6.
		LogDouble coeff = new LogDouble(1);
		for (int k = 0; k < cols && lead < rows; ++k) {
			int u = -1;
			double max = 0;
			for (int i = lead; i < rows; ++i) {
				double r = Math.abs(M[i][k]);
				// Partial pivoting on the largest magnitude. An all-zero column leaves u at -1.
				if (r > max) {
					u = i;
					max = r;
				}
			}
			if (u < 0) {
				// A column without a pivot makes the matrix singular, but reduction still goes on.
				coeff.setValue(0);
			} else {
				if (u != lead) {
					coeff.neg();
					for (int j = k; j < cols; ++j) {
						double temp = M[lead][j];
						M[lead][j] = M[u][j];
						M[u][j] = temp;
					}
				}
				double iDiv = M[lead][k];
				// Uses the pivot before the row is normalised.
				coeff.mul(iDiv);

				// eliminate below
				int l = lead + 1;
				for (int i = l; i < rows; ++i) {
					final double mul = M[i][k] / iDiv;
					// Written as exact zero instead of computed, so no rounding residue stays in
					// the pivot column.
					M[i][k] = 0;
					for (int j = k + 1; j < cols; ++j) {
						M[i][j] -= M[lead][j] * mul;
					}
				}

				// eliminate above
				for (int i = 0; i < lead; ++i) {
					final double mul = M[i][k] / iDiv;
					M[i][k] = 0;
					for (int j = k + 1; j < cols; ++j) {
						M[i][j] -= M[lead][j] * mul;
					}
				}

				M[lead][k] = 1;

				// normalize
				for (int j = k + 1; j < cols; ++j) {
					M[lead][j] /= iDiv;
				}
				lead = l;
			}
		}
		return coeff;
	}

	/**
	 * Returns copy of the matrix with columns col0 and col1 rotated by the given cosine y and sine x.
	 */
	public static Matrix rightMul(final Matrix M, final int col0, final int col1, final double y, final double x) {
		final Matrix MM = new Matrix(M);
		double[][] a0 = MM.getTable();
		double[][] a1 = M.getTable();
		final int size = MM.getRows();
		for (int i = 0; i < size; ++i) {
			// Column rotation, the mirror of leftMul, reading from the unmodified source.
			a0[i][col0] = y * a1[i][col0] - x * a1[i][col1];
			a0[i][col1] = x * a1[i][col0] + y * a1[i][col1];
		}
		return MM;
	}

	private MatrixUtils() {
		// to prevent instantiation
	}
}
