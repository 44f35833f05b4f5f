package pl.jalbetor.lib.util.math;

import java.security.InvalidParameterException;
import java.util.Locale;

/**
 * Memory efficient implementation of a band matrix (i.e. a matrix which can be non-zero only on its diagonal and near-by diagonals).
 */
public class BandMatrix {

    /** Number of bands on the left and right to the diagonal. */
    private final int mBands;

    /** Number of rows and columns. */
    private final int mSize;

    /** Entry values, each row holding the (1 + 2 * bands) diagonals around the main diagonal. */
    private final double[][] mValues;

	/**
	 * Create a new band matrix of size <pre>size</pre> x <pre>size</pre> and set the number of bands <pre>bands</pre> on both
	 * sides of the diagonal. Such matrix will have <pre>(1 + 2 * bands)</pre> non-zero diagonals.
	 *
	 * @param size	number of columns and rows
	 * @param bands	number of bands on the sides of the diagonal (>= 0)
	 */
	public BandMatrix(int size, int bands) {
		mSize = size;
		mBands = bands;
		// Row i keeps column j at index j - i + bands. For example, with bands 1, entry (2,3) is
		// stored at mValues[2][2]. Slots that fall past the matrix edges are never written.
		mValues = new double[size][1 + 2 * mBands];
	}

	/**
	 * Create a new band matrix from a general matrix. The entries of <b>matrix</b> that are equal to 0.0 outside
	 * the bands will be ignored. No error is reported if non-zero entries are ignored.
	 *
	 * @param matrix	full matrix from which values will be copied
	 */
	public BandMatrix(double[][] matrix) {
		mSize = matrix.length;

		// Update the number of bands if necessary
		int bands = 0;
		// The band count becomes the largest |i - j| of any non-zero entry, so no non-zero value
		// is dropped. An all-zero or empty matrix gives 0 bands, and a row of the wrong length is
		// rejected.
		for (int i = 0; i < mSize; i++) {
			if (matrix[i].length != mSize)
				throw new InvalidParameterException("All rows must have length " + mSize);
			for (int j = 0; j < mSize; j++) {
				if (matrix[i][j] != 0) {
					int distance = Math.abs(i - j);
					if (distance > bands)
						bands = distance;
				}
			}
		}
		mBands = bands;

		// Set values
		mValues = new double[mSize][1 + 2 * mBands];
		for (int i = 0; i < mSize; i++) {
			// The loop bounds clip the band at the matrix edges, so j only takes columns that
			// exist.
			for (int j = Math.max(0,  i - mBands), n = Math.min(mSize,  i + mBands + 1); j < n; j++) {
				mValues[i][j - i + mBands] = matrix[i][j];
			}
		}
	}

	/**
	 * Get the number of bands on both sides of the diagonal.
	 *
	 * @return 		number of bands on both sides of the diagonal
	 */
	public int getBands() {
		return mBands;
	}

	/**
	 * Get value (row,col)-th entry in the matrix.
	 * 
	 * @param row	row index
	 * @param col	column index
	 * @return		table(row,col)
	 */
	public double get(int row, int col) {
		int idx = col - row;
		// Reads outside the band return 0.0 without touching the array. The row is checked only by
		// array indexing, so an out-of-range row throws ArrayIndexOutOfBoundsException.
		if (Math.abs(idx) > mBands) return 0.0;
		return mValues[row][idx + mBands];
	}
	
	/**
	 * Get a full matrix containing entries from the band matrix.
	 *
	 * @return 		a 2D double table containing the full matrix
	 */
	public double[][] getMatrixTable() {
		final int len = this.mSize;
		double[][] matrix = new double[len][len];
		for (int i = 0; i < len; i++) {
			for (int j = Math.max(0,  i - mBands), n = Math.min(len,  i + mBands + 1); j < n; j++) {
				matrix[i][j] = mValues[i][j - i + mBands];
			}
		}
		return matrix;
	}
	
	/**
	 * Get a <b>copy of the band matrix</b> table<br>
	 * <pre>table[number-of-rows][number-of-bands * 2 + 1]</pre>
	 *
	 * @return 		a copy of the band matrix table
	 */
	public double[][] getTableCopy() {
		double[][] tab = new double[mSize][mBands * 2 + 1];
		for (int i = 0; i < mSize; i++) {
			// The copy includes the edge slots that lie outside the matrix; these always stay 0.0.
			System.arraycopy(mValues[i], 0, tab[i], 0, mBands * 2 + 1);
		}
		return tab;
	}

	/**
	 * Get the number of columns in this matrix.
	 * 
	 * @return 		number of columns
	 */
	public int getColumns() {
		return mSize;
	}

	/**
	 * Get the number of rows in this matrix.
	 * 
	 * @return 		number of rows
	 */
	public int getRows() {
		return mSize;
	}

	/**
	 * Matrix and vector multiplication.
	 *
	 * @param vector	vector length must be the same as the number of rows in this matrix (see: @{link getRows()}).
	 * @return			new vector which is the result of the multiplication (Mx)
	 */
	public double[] mul(double[] vector) {
		if (mSize != vector.length)
			throw new InvalidParameterException("Invalid vector length");
		
		final double[] result = new double[mSize];

		for (int i = 0; i < mSize; i++) {
			double val = 0.0;
			// Only in-band columns are visited, so the cost is about size * (2 * bands + 1) rather
			// than size squared.
			for (int j = Math.max(0, i - mBands), n = Math.min(mSize, i + mBands + 1); j < n; j++) {
				val += mValues[i][j - i + mBands] * vector[j];
			}
			result[i] = val;
		}

		return result;
	}
	
	/**
	 * Set value of (row,col)-th entry in the matrix.
	 * 
	 * @param row	row index
	 * @param col	column index
	 * @param val	matrix value to set
	 */
	public void set(int row, int col, double val) {

		if (row < 0 || row >= mSize) {
			throw new InvalidParameterException("Row must be in the range: [0, " + mSize + "] but is: " + row);
		}

		// The band count is fixed, so writes outside the band throw instead of widening the
		// matrix.
		if (col < 0 || col >= mSize || Math.abs(col - row) > mBands) {
			throw new InvalidParameterException(
					"Column must be in the range: ["+Math.max(row - mBands, 0) + ", " 
													+ Math.min(row + mBands, mSize - 1) + "] but is: " + col);
		}

		mValues[row][col - row + mBands] = val;
	}

	/**
	 * Convert this matrix to a string.
	 * 
	 * @return 		matrix string representation
	 */
	@Override
	public String toString() {
		return toString(3);
	}

	/**
	 * Trace of this matrix (a sum of values on the diagonal).
	 * 
	 * @return 		trace of the matrix
	 */
	public double trace() {
		double t = 0.0;
		for (int i = 0; i < mSize; i++) {
			// The diagonal entry (i,i) always sits in the middle slot, at index bands.
			t += mValues[i][mBands];
		}
		return t;
	}

	/**
	 * Calculate the transposed matrix.
	 *
	 * @return 		transposed matrix
	 */
	public BandMatrix transpose() {
		BandMatrix m = new BandMatrix(mSize, mBands);
		for (int i = 0; i < mSize; i++) {
			for (int j = Math.max(0,  i - mBands), n = Math.min(mSize,  i + mBands + 1); j < n; j++) {
				// Entry (i,j) moves to (j,i). Its offset only flips sign, so the transpose has the
				// same band count.
				m.mValues[j][i - j + mBands] = mValues[i][j - i + mBands];
			}
		}
		return m;
	}

	/**
	 * Convert this matrix to a string with decimal places.
 	 *
	 * @param decimalPlaces 	number of decimal places
	 * @return 					matrix string representation
	 */
	public String toString(int decimalPlaces) {
		// Builds a format such as "%2.3f " for 3 places; Locale.US fixes the decimal point as '.'.
		String format = String.format(Locale.US, "%%2.%df ", decimalPlaces);
		StringBuilder sb = new StringBuilder("\n");
		int row, col;
		for (row = 0; row < mSize; row++) {
			sb.append("| ");
			for (col = 0; col < mSize; col++) {
				sb.append(String.format(Locale.US, format, this.get(row, col)));
			}
			sb.append("|\n");
		}
		return sb.toString();
	}
}
