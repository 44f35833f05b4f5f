package pl.jalbetor.lib.util.math;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Locale;

import pl.jalbetor.lib.util.math.algebra.Ring;

/**
 * Class implementing Matrix operations.
 */
public class Matrix implements Ring<Matrix>
{

	public Matrix(Matrix matrix, int rowStart, int rowLast, int colStart,
			int colLast)
	{
		// Both bounds are inclusive. For example, rowStart 1 and rowLast 3 copy three rows.
		this((rowLast - rowStart) + 1, (colLast - colStart) + 1);

		for(int r = 0; r < mRows; r++)
		{
			System.arraycopy(matrix.mValues[r + rowStart], colStart,
					mValues[r], 0, mColumns);
		}
	}

	public Matrix(double[][] d, int rowStart, int rowLast, int colStart,
			int colLast)
	{
		this((rowLast - rowStart) + 1, (colLast - colStart) + 1);

		for(int r = 0; r < mRows; r++)
		{
			System.arraycopy(d[r + rowStart], colStart, mValues[r], 0,
					mColumns);
		}
	}

	private static final double ACCURACY = 1e-2;

	private static final boolean CHECK = false;

	/**
	 * Make identity (unity) matrix of size m*m.
	 * 
	 * @param m
	 *            size
	 * @return identity matrix
	 */
	public static Matrix IDENTITY(int m)
	{
		Matrix res = new Matrix(m, m);
		for(int i = 0; i < m; i++)
		{
			res.mValues[i][i] = 1;
		}

		return res;
	}

	/**
	 * Number of columns in matrix.
	 */
	private final int mColumns;

	/**
	 * Number of rows in matrix.
	 */
	private final int mRows;

	/**
	 * Values stored in matrix.
	 */
	private final double[][] mValues;

	/**
	 * Create matrix of zeros.
	 * 
	 * @param rows
	 *            number of rows
	 * @param columns
	 *            number of columns
	 */
	public Matrix(int rows, int columns)
	{
		mRows = rows;
		mColumns = columns;
		mValues = new double[mRows][mColumns];
	}

	/**
	 * Create matrix that uses the given table directly, without copying.
	 * 
	 * @param rows
	 *            number of rows
	 * @param columns
	 *            number of columns
	 * @param values
	 *            2-dimensional table representing matrix
	 */
	public Matrix(int rows, int columns, double[][] values)
	{
		mRows = rows;
		mColumns = columns;
		// The table is shared, not copied, so later changes to values and to this matrix affect
		// each other. rows and columns are not checked against the table.
		mValues = values;
	}

	/**
	 * Create matrix using values from arr.
	 * 
	 * @param arr
	 *            2-dimensional table representing matrix
	 */
	public Matrix(double[][] arr)
	{
		mRows = arr.length;
		// An empty table gives a 0x0 matrix. Rows of unequal length are rejected below.
		mColumns = mRows == 0 ? 0 : arr[0].length;
		mValues = new double[mRows][mColumns];
		for(int i = 0; i < mRows; i++)
		{
			if(arr[i].length != mColumns)
			{
				throw new IllegalArgumentException(
						"Row " + i + " have length " + arr[i].length
								+ " but " + mColumns + " is expected.");
			}
			System.arraycopy(arr[i], 0, mValues[i], 0, mColumns);
		}
	}

	/**
	 * Create matrix from the columns of values starting at the given offset.
	 * 
	 * @param values
	 *            2-dimensional table
	 * @param offset
	 *            index of the first copied column
	 */
	private Matrix(double[][] values, int offset)
	{
		mRows = values.length;
		// Keeps the columns from offset to the end. invert uses this to take the right half of the
		// augmented n x 2n table.
		mColumns = values[0].length - offset;
		mValues = new double[mRows][mColumns];
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				mValues[i][j] = values[i][offset + j];
			}
		}
	}

	/**
	 * Create matrix using values from arr.
	 * 
	 * @param arr
	 *            2-dimensional table representing matrix
	 */
	public Matrix(float[][] arr)
	{
		mRows = arr.length;
		// arr must have at least one row, because the column count is read from arr[0].
		mColumns = arr[0].length;
		mValues = new double[mRows][mColumns];
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				mValues[i][j] = arr[i][j];
			}
		}
	}

	/**
	 * Create matrix using values from arr, stored column by column.
	 * 
	 * @param arr
	 *            table representing matrix
	 * @param rows
	 *            number of rows
	 */
	public Matrix(double[] arr, int rows)
	{
		mRows = rows;
		mColumns = arr.length / rows;
		if(rows * mColumns != arr.length)
		{
			throw new IllegalArgumentException(
					"Array length must be a multiple of rows.");
		}
		mValues = new double[mRows][mColumns];
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				// Elements are read column by column. For example, rows = 2 and arr {1, 2, 3, 4}
				// give [[1, 3], [2, 4]]. A rows value of 0 makes the division throw
				// ArithmeticException.
				mValues[i][j] = arr[mRows * j + i];
			}
		}
	}

	/**
	 * Create matrix using values from arr.
	 * 
	 * @param arr
	 *            table representing matrix
	 */
	public Matrix(double[] arr)
	{
		// With rows equal to the length, this builds a single-column vector.
		this(arr, arr.length);
	}

	/**
	 * Create matrix using values from arr, stored column by column.
	 * 
	 * @param arr
	 *            table representing matrix
	 * @param rows
	 *            number of rows
	 */
	public Matrix(float[] arr, int rows)
	{
		mRows = rows;
		mColumns = arr.length / rows;
		if(rows * mColumns != arr.length)
		{
			throw new IllegalArgumentException(
					"Array length must be a multiple of rows.");
		}
		mValues = new double[mRows][mColumns];
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				mValues[i][j] = arr[mRows * j + i];
			}
		}

	}

	/**
	 * Create matrix using values from arr.
	 * 
	 * @param arr
	 *            table representing matrix
	 */
	public Matrix(float[] arr)
	{
		this(arr, arr.length);
	}

	/**
	 * Makes copy of m.
	 * 
	 * @param m
	 *            copied matrix
	 */
	public Matrix(Matrix m)
	{
		this(m.mRows, m.mColumns);
		for(int i = 0; i < mRows; i++)
		{
			System.arraycopy(m.mValues[i], 0, mValues[i], 0, mColumns);
		}
	}

	/**
	 * Makes copy of m and correct size.
	 * 
	 * In case of increasing size new matrix is filled with 0.
	 * 
	 * In case of decreasing part of data is lost.
	 * 
	 * @param m
	 *            copied matrix
	 * @param columns
	 *            new columns number
	 * @param rows
	 *            new rows number
	 */
	public Matrix(Matrix m, int rows, int columns)
	{
		this(rows, columns);
		// Only the overlapping part is copied. Cells beyond the source stay 0.
		int r = Math.min(mRows, m.mRows);
		int c = Math.min(mColumns, m.mColumns);
		for(int i = 0; i < r; i++)
		{
			System.arraycopy(m.mValues[i], 0, mValues[i], 0, c);
		}
	}

	/**
	 * Adds m into the block of this matrix that starts at (rOffset, cOffset). Sizes are not
	 * checked, so a block that falls outside this matrix throws ArrayIndexOutOfBoundsException.
	 */
	public Matrix addThis(Matrix m, int rOffset, int cOffset)
	{
		for(int i = 0; i < m.mRows; i++)
		{
			for(int j = 0; j < m.mColumns; j++)
			{
				mValues[rOffset + i][cOffset + j] += m.mValues[i][j];
			}
		}
		return this;
	}

	/**
	 * Adds other matrix to this.
	 * 
	 * @param m
	 *            matrix to be added
	 * @throws InvalidParameterException
	 *             if dimensions of matrixes don't match
	 * @return this
	 */
	public Matrix addThis(Matrix m)
	{
		if(mColumns != m.mColumns || mRows != m.mRows)
		{
			throw new InvalidParameterException("Matrixes must be same size"
					+ toString() + m);
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				mValues[i][j] += m.mValues[i][j];
			}
		}
		return this;
	}

	/**
	 * Subtracts other matrix from this.
	 * 
	 * @param m
	 *            matrix subtracted from this
	 * @throws InvalidParameterException
	 *             if dimensions of matrixes don't match
	 * @return this
	 */
	public Matrix subThis(Matrix m)
	{
		if(mColumns != m.mColumns || mRows != m.mRows)
		{
			throw new InvalidParameterException("Matrixes must be same size"
					+ toString() + m);
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				mValues[i][j] -= m.mValues[i][j];
			}
		}
		return this;
	}

	/**
	 * Multiplies this element-wise by other matrix.
	 * 
	 * @param m
	 *            matrix this is multiplied by
	 * @throws InvalidParameterException
	 *             if dimensions of matrixes don't match
	 * @return this
	 */
	public Matrix scalarMulThis(Matrix m)
	{
		if(mColumns != m.mColumns || mRows != m.mRows)
		{
			throw new InvalidParameterException("Matrixes must be same size"
					+ toString() + m);
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				mValues[i][j] *= m.mValues[i][j];
			}
		}
		return this;
	}

	/**
	 * Multiply every element of matrix by scalar k.
	 * 
	 * @param k
	 *            scalar to multiply
	 * @return this
	 */
	public Matrix mulThis(double k)
	{
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				mValues[i][j] *= k;
			}
		}
		return this;
	}

	/**
	 * Create matrix which is this with centered columns.
	 * 
	 * @return matrix with centered columns
	 */
	public Matrix centerColumns()
	{
		return new Matrix(this).centerColumnsThis();
	}

	/**
	 * Center columns in matrix by calculating mean of each column and
	 * subtracting it from this column.
	 * 
	 * @return this
	 */
	public Matrix centerColumnsThis()
	{
		for(int j = 0; j < mColumns; j++)
		{
			double mean = 0;
			for(int i = 0; i < mRows; i++)
			{
				mean += mValues[i][j];
			}
			// A zero column sum means the mean is already 0, so the subtraction is skipped.
			if(mean != 0)
			{
				mean = mean / mRows;
				for(int i = 0; i < mRows; i++)
				{
					mValues[i][j] = mValues[i][j] - mean;
				}
			}
		}
		return this;
	}

	/**
	 * Create matrix which is this with centered rows.
	 * 
	 * @return matrix with centered rows
	 */
	public Matrix centerRows()
	{
		return new Matrix(this).centerRowsThis();
	}

	/**
	 * Center rows in matrix by calculating mean of each row and subtracting it
	 * from this row.
	 * 
	 * @return this
	 */
	public Matrix centerRowsThis()
	{
		for(int i = 0; i < mRows; i++)
		{
			double mean = 0;
			for(int j = 0; j < mColumns; j++)
			{
				mean += mValues[i][j];
			}
			// A zero row sum means the mean is already 0, so the subtraction is skipped.
			if(mean != 0)
			{
				mean = mean / mColumns;
				for(int j = 0; j < mColumns; j++)
				{
					mValues[i][j] = mValues[i][j] - mean;
				}
			}
		}
		return this;
	}

	/**
	 * Set all elements to 0.
	 */
	public void clear()
	{
		for(int i = 0; i < mRows; i++)
		{
			// Zeroes the table in place, so an array shared through getTable or the sharing
			// constructor is cleared too.
			Arrays.fill(mValues[i], 0);
		}
	}

	/**
	 * Concatenates new matrix to this matrix along rows.
	 * 
	 * @param m
	 *            new row
	 * @throws InvalidParameterException
	 *             if dimensions of matrixes don't match
	 * @return new matrix
	 */
	public Matrix concatRows(Matrix m)
	{
		if(mColumns != m.mColumns)
		{
			throw new InvalidParameterException(
					"Matrixes must have same number of columns" + toString()
							+ m);
		}
		// The resizing copy keeps the rows of this matrix and zero-fills the added rows, which are
		// then overwritten with the rows of m.
		Matrix res = new Matrix(this, mRows + m.mRows, mColumns);
		for(int i = 0; i < m.mRows; i++)
		{
			System.arraycopy(m.mValues[i], 0, res.mValues[mRows + i], 0,
					mColumns);
		}
		return res;
	}

	/**
	 * Calculate determinant of matrix using modified Gaussian elimination.
	 * 
	 * @throws InvalidParameterException
	 *             if matrix is not square
	 * @return determinant of this
	 */
	public double det()
	{
		if(mRows != mColumns)
		{
			throw new InvalidParameterException(
					"Not square matrix" + toString());
		}
		if(mColumns == 1)
		{
			return mValues[0][0];
		}
		if(mColumns == 2)
		{
			return mValues[0][0] * mValues[1][1]
					- mValues[1][0] * mValues[0][1];
		}
		if(mColumns == 3)
		{
			return mValues[0][0]
					* (mValues[1][1] * mValues[2][2]
							- mValues[1][2] * mValues[2][1])
					+ mValues[0][1] * (mValues[1][2] * mValues[2][0]
							- mValues[1][0] * mValues[2][2])
					+ mValues[0][2]
							* (mValues[1][0] * mValues[2][1]
									- mValues[1][1] * mValues[2][0]);
		}
		// For sizes above 3, the pivot is the largest absolute entry in row 0. Subtracting
		// multiples of column pos from the other columns leaves the determinant unchanged and
		// zeroes row 0 outside the pivot, so det = ±div * det of the (n-1)x(n-1) block below. The
		// recursion ends in the closed forms above. An empty 0x0 matrix falls through to here and
		// yields 0.
		double max = 0;
		int pos = 0;
		for(int j = 0; j < mColumns; j++)
		{
			double tmp = Math.abs(mValues[0][j]);
			if(tmp > max)
			{
				max = tmp;
				pos = j;
			}
		}
		// Row 0 is all zeros, so the determinant is exactly 0. This also keeps div from being zero
		// in the division below.
		if(max == 0)
		{
			return 0;
		}
		double div = mValues[0][pos];
		Matrix copy = new Matrix(mRows - 1, mColumns - 1);
		for(int j = 0; j < mColumns - 1; j++)
		{
			// nj walks every column except pos, so column j of the minor comes from column j or
			// j+1 of this matrix.
			int nj = j < pos ? j : j + 1;
			double multiplier = mValues[0][nj] / div;
			for(int i = 0; i < mRows - 1; i++)
			{
				copy.mValues[i][j] = mValues[i + 1][nj]
						- mValues[i + 1][pos] * multiplier;
			}
		}
		// Expanding along row 0 gives the cofactor sign (-1)^pos, so an odd pivot column flips the
		// sign. For example, pos = 1 gives -1 * div * det(minor).
		return (((pos & 1) != 0) ? -1 : 1) * div * copy.det();
	}

	/**
	 * Calculate euclidean distance between this matrix and matrix m. Matrix
	 * must be same size.
	 * 
	 * @param m
	 *            Matrix representing point in n-dimensional space
	 * @throws InvalidParameterException
	 *             if dimensions of matrixes don't match
	 * @return euclidean distance
	 */
	public double distance(Matrix m)
	{
		double res = 0;
		// The same instance returns 0 before any size check.
		if(m == this)
		{
			return res;
		}
		if(mRows != m.mRows || mColumns != m.mColumns)
		{
			throw new InvalidParameterException(
					"Matrixes must be same size" + toString() + m);
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				double d = get(i, j) - m.get(i, j);
				res += d * d;
			}
		}

		return Math.sqrt(res);
	}

	/**
	 * Compares to objects for equality. Matrix are equal if they have same size
	 * and every element is same.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		if(!(obj instanceof Matrix))
		{
			return false;
		}
		Matrix m = (Matrix) obj;
		if((mRows != m.mRows) || (mColumns != m.mColumns))
		{
			return false;
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				// Double.equals is used rather than ==, so NaN equals NaN, but 0.0 and -0.0
				// differ. hashCode builds on the same Double hash codes to stay consistent with
				// this.
				if(!Double.valueOf(get(i, j)).equals(m.get(i, j)))
				{
					return false;
				}
			}
		}
		return true;
	}

	public boolean equals(Matrix obj, double tolerance)
	{
		if(this == obj)
		{
			return true;
		}

		if((mRows != obj.mRows) || (mColumns != obj.mColumns))
		{
			return false;
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				double value = get(i, j);
				double value2 = obj.get(i, j);
				// Two NaNs, or two infinities of either sign, count as equal here. Any other pair
				// is equal only if its finite difference is at most tolerance.
				if(!((Double.isNaN(value) && Double.isNaN(value2))
						|| (Double.isInfinite(value)
								&& Double.isInfinite(value2))))
				{
					double diff = Math.abs(value - value2);
					if(Double.isNaN(diff) || Double.isInfinite(diff)
							|| diff > tolerance)
					{
						return false;
					}
				}
			}
		}
		return true;
	}

	public double[] getColumn(int col)
	{
		double[] res = new double[mRows];
		for(int i = 0; i < mRows; i++)
		{
			res[i] = mValues[i][col];
		}
		return res;
	}

	/**
	 * Returns column count.
	 * 
	 * @return colmun count
	 */
	public int getColumns()
	{
		return mColumns;
	}

	public double get(int i, int j)
	{
		return mValues[i][j];
	}

	public void set(int i, int j, double value)
	{
		mValues[i][j] = value;
	}

	/**
	 * Returns row from matrix.
	 * 
	 * @param index
	 *            row index
	 * @return a copy of row from matrix
	 */
	public double[] getRow(int index)
	{
		double[] res = new double[mColumns];
		for(int i = 0; i < mColumns; i++)
		{
			res[i] = mValues[index][i];
		}
		return res;
	}

	/**
	 * Returns row count.
	 * 
	 * @return row count
	 */
	public int getRows()
	{
		return mRows;
	}

	/**
	 * Returns the internal table, so writes through it change this matrix.
	 */
	public double[][] getTable()
	{
		return mValues;
	}

	/**
	 * Every row is copied, so the result is independent of this matrix.
	 */
	public double[][] getTableCopy()
	{
		double[][] clone = new double[mRows][mColumns];
		for(int i = 0; i < mRows; i++)
		{
			System.arraycopy(mValues[i], 0, clone[i], 0, mColumns);
		}
		return clone;
	}

	/**
	 * Calculates hash code using hash codes of all elements of matrix.
	 */
	@Override
	public int hashCode()
	{
		int hash = 0;
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				// Element hashes are combined with OR, so the hash does not depend on element
				// order.
				hash |= Double.valueOf(get(i, j)).hashCode();
			}
		}
		return hash;
	}

	/**
	 * Matrix inversion. Matrixes larger than 3x3 are inverted with
	 * Gauss-Jordan elimination.
	 * 
	 * @throws InvalidParameterException
	 *             if matrix is not square or its determinant is 0
	 * @return inverted matrix
	 */
	public Matrix invert()
	{
		if(mRows != mColumns)
		{
			throw new InvalidParameterException(
					"Not square matrix" + toString());
		}
		// Sizes 1 to 3 use the closed-form adjugate divided by the determinant, and throw when the
		// determinant is exactly 0.
		if(mColumns == 1)
		{
			final double det = det();
			if(det == 0)
			{
				throw new InvalidParameterException(
						"Determinant 0 for matrix" + toString());
			}
			return new Matrix(new double[][] { { 1 / det } });
		}
		if(mColumns == 2)
		{
			final double det = det();
			if(det == 0)
			{
				throw new InvalidParameterException(
						"Determinant 0 for matrix" + toString());
			}
			return new Matrix(new double[][] {
					{ mValues[1][1] / det, -mValues[0][1] / det },
					{ -mValues[1][0] / det, mValues[0][0] / det }, });
		}
		if(mColumns == 3)
		{
			final double det = det();
			if(det == 0)
			{
				throw new InvalidParameterException(
						"Determinant 0 for matrix" + toString());
			}
			return new Matrix(new double[][] {
					{ (mValues[1][1] * mValues[2][2]
							- mValues[1][2] * mValues[2][1]) / det,
							(mValues[0][2] * mValues[2][1]
									- mValues[0][1] * mValues[2][2]) / det,
							(mValues[0][1] * mValues[1][2]
									- mValues[0][2] * mValues[1][1]) / det, },
					{ (mValues[1][2] * mValues[2][0]
							- mValues[1][0] * mValues[2][2]) / det,
							(mValues[0][0] * mValues[2][2]
									- mValues[0][2] * mValues[2][0]) / det,
							(mValues[0][2] * mValues[1][0]
									- mValues[0][0] * mValues[1][2]) / det, },
					{ (mValues[1][0] * mValues[2][1]
							- mValues[1][1] * mValues[2][0]) / det,
							(mValues[0][1] * mValues[2][0]
									- mValues[0][0] * mValues[2][1]) / det,
							(mValues[0][0] * mValues[1][1]
									- mValues[0][1] * mValues[1][0]) / det } });
		}

		// Builds the augmented table [A | I], which is 2n columns wide, with the identity placed
		// in the right half.
		double[][] I = new double[mRows][2 * mColumns];

		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				I[i][j] = mValues[i][j];
			}
			I[i][mColumns + i] = 1;
		}

		// Reduce the augmented matrix in place; its right side becomes the
		// inverted matrix. A zero result means the matrix is singular.
		if(MatrixUtils.reducedRowEchelon(I).isZero())
		{
			throw new InvalidParameterException(
					"Determinant 0 for matrix" + toString());
		}

		// Return a matrix composed of the right side of the augmented matrix
		return new Matrix(I, mColumns);
	}

	/**
	 * Checks if matrix is symetric. Matrix is symetric if every element (i,j)
	 * is same as (j,i). Matrix must be square.
	 * 
	 * @return true if matrix is symetric false otherwise.
	 */
	public boolean isSymetric()
	{
		if(mRows != mColumns)
		{
			return false;
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = i + 1; j < mColumns; j++)
			{
				// The comparison uses the absolute tolerance ACCURACY (0.01). A non-square matrix
				// is never symmetric.
				if(Math.abs(mValues[i][j] - mValues[j][i]) > ACCURACY)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Computes the Frobenius norm of a matrix.
	 * 
	 * @return Matrix norm
	 */
	public double norm()
	{
		double result = 0;
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				double temp = get(i, j);
				result += temp * temp;
			}
		}
		return Math.sqrt(result);
	}

	public Matrix add(double[] arr)
	{
		if(mRows != mColumns)
		{
			throw new InvalidParameterException(
					"Not square matrix" + toString());
		}
		if(mRows != arr.length)
		{
			throw new InvalidParameterException(
					"Improper vector length " + Arrays.toString(arr) + toString());
		}
		Matrix res = new Matrix(this);
		for(int i = 0; i < mRows; i++)
		{
			// Adds arr to the main diagonal of a copy. For example, [[1, 2], [3, 4]] with {10, 20}
			// gives [[11, 2], [3, 24]].
			res.mValues[i][i] += arr[i];
		}
		return res;
	}

	@Override
	public Matrix add(Matrix m)
	{
		if(mColumns != m.mColumns || mRows != m.mRows)
		{
			throw new InvalidParameterException("Matrixes must be same size"
					+ toString() + m);
		}
		Matrix res = new Matrix(mRows, mColumns);
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				res.mValues[i][j] = mValues[i][j] + m.mValues[i][j];
			}
		}
		return res;
	}

	/**
	 * Element-wise product returned as a new matrix. scalarMulThis is the in-place version.
	 */
	public Matrix scalarMul(Matrix m)
	{
		if(mColumns != m.mColumns || mRows != m.mRows)
		{
			throw new InvalidParameterException("Matrixes must be same size"
					+ toString() + m);
		}
		Matrix res = new Matrix(mRows, mColumns);
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				res.mValues[i][j] = mValues[i][j] * m.mValues[i][j];
			}
		}
		return res;
	}

	public double[] mul(double[] arr)
	{
		if(mColumns != arr.length)
		{
			throw new InvalidParameterException("Invalid vector length");
		}
		double[] res = new double[mRows];

		for(int i = 0; i < mRows; i++)
		{
			double sum = 0;
			for(int j = 0; j < mColumns; j++)
			{
				sum += mValues[i][j] * arr[j];
			}
			res[i] = sum;
		}

		return res;
	}

	@Override
	public Matrix mul(Matrix m)
	{
		if(mColumns != m.mRows)
		{
			throw new InvalidParameterException(
					"Invalid matrix sizes" + toString() + m);
		}
		Matrix res = new Matrix(mRows, m.mColumns);
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < m.mColumns; j++)
			{
				double sum = 0;
				for(int k = 0; k < mColumns; k++)
				{
					sum += mValues[i][k] * m.mValues[k][j];
				}
				res.mValues[i][j] = sum;
			}
		}
		return res;
	}

	public double[] mul(float[] arr)
	{
		if(mColumns != arr.length)
		{
			throw new InvalidParameterException("Invalid vector length");
		}
		double[] res = new double[mRows];

		for(int i = 0; i < mRows; i++)
		{
			double sum = 0;
			for(int j = 0; j < mColumns; j++)
			{
				// Float elements are widened to double before multiplying.
				sum += mValues[i][j] * arr[j];
			}
			res[i] = sum;
		}

		return res;
	}

	/**
	 * Multiply matrix by scalar.
	 * 
	 * @param k
	 *            scalar
	 * @return result of multiplication
	 */
	public Matrix mul(double k)
	{
		Matrix r = new Matrix(mRows, mColumns);
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				r.mValues[i][j] = k * mValues[i][j];
			}
		}
		return r;
	}

	/**
	 * Return negated matrix;
	 * 
	 * @return negated matrix
	 */
	@Override
	public Matrix negate()
	{
		Matrix res = new Matrix(mRows, mColumns);
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				res.mValues[i][j] = -mValues[i][j];
			}
		}
		return res;
	}

	/**
	 * Substracts other matrix from this.
	 * 
	 * @param m
	 *            matrix substracted from this
	 * @throws InvalidParameterException
	 *             if dimensions of matrixes don't match
	 * @return sumMatrix
	 */
	@Override
	public Matrix sub(Matrix m)
	{
		if(mColumns != m.mColumns || mRows != m.mRows)
		{
			throw new InvalidParameterException("Matrixes must be same size"
					+ toString() + m);
		}
		Matrix res = new Matrix(mRows, mColumns);
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				res.mValues[i][j] = mValues[i][j] - m.mValues[i][j];
			}
		}
		return res;
	}

	/**
	 * Creates new matrix whose elements (i,j) and (j,i) are both the mean of
	 * those elements in this matrix.
	 * 
	 * @throws InvalidParameterException
	 *             if matrix is not square
	 * @return symetrized matrix
	 */
	public Matrix symmetrize()
	{
		if(mRows != mColumns)
		{
			throw new InvalidParameterException(
					"Not square matrix" + toString());
		}
		Matrix res = new Matrix(mRows, mColumns);
		for(int i = 0; i < mRows; i++)
		{
			res.mValues[i][i] = mValues[i][i];
		}
		for(int i = 0; i < mRows; i++)
		{
			for(int j = i + 1; j < mColumns; j++)
			{
				// Both mirrored cells get the mean of the pair. For example, 2 at (0,1) and 4 at
				// (1,0) both become 3.
				res.mValues[i][j] = res.mValues[j][i] = (mValues[i][j]
						+ mValues[j][i]) / 2;
			}
		}
		return res;
	}

	@Override
	public String toString()
	{
		return toString(3);
	}

	/**
	 * Get the trace of the Matrix.
	 * 
	 * The trace of a n-by-n square matrix A is defined to be the sum of the
	 * elements on the main diagonal (the diagonal from the upper left to the
	 * lower right) of A.
	 * 
	 * @return trace of this matrix
	 * @throws InvalidParameterException
	 *             if matrix is not square
	 */
	public double trace()
	{
		if(mRows != mColumns)
		{
			throw new InvalidParameterException(
					"Not square matrix" + toString());
		}
		double res = 0;
		for(int i = 0; i < mRows; i++)
		{
			res += mValues[i][i];
		}
		return res;
	}

	/**
	 * Transpose - exchange rows for columns.
	 * 
	 * @return transposed matrix
	 */
	public Matrix transpose()
	{
		Matrix m = new Matrix(mColumns, mRows);
		for(int i = 0; i < mRows; i++)
		{
			for(int j = 0; j < mColumns; j++)
			{
				m.mValues[j][i] = mValues[i][j];
			}
		}
		return m;
	}

	public String toString(int k)
	{
		// The doubled %% survives the first format. For k = 3 the column format is "%2.3f ".
		// Locale.US keeps '.' as the decimal separator under any default locale.
		String colFormat = String.format(Locale.US, "%%2.%df ", k);
		// The leading newline makes the matrix start on its own line when it is appended to
		// exception messages.
		StringBuilder str = new StringBuilder("\n");
		for(int i = 0; i < mRows; i++)
		{
			str.append("| ");
			for(int j = 0; j < mColumns; j++)
			{
				str.append(
						String.format(Locale.US, colFormat, mValues[i][j]));
			}
			str.append("|\n");
		}
		return str.toString();
	}

}
