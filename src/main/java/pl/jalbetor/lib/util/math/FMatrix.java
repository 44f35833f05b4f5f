/*
 * Holds a dense matrix of floats in a table indexed [row][column] and does linear algebra on it:
 * sums, scalar, matrix and vector products, transpose, symmetrizing, determinant and inverse.
 * Constructors copy their input into a fresh table. The arithmetic methods build and return a new
 * FMatrix and leave this one as it was; only set and writes through the array from getTable change
 * it in place. The determinant uses closed forms up to 3×3 and above that recursive elimination on
 * the first row. invert rejects a zero determinant first, then uses closed forms up to 3×3 or
 * reduces an identity-augmented double table through MatrixUtils.reducedRowEchelon and keeps its
 * right half through the private cut constructor. Size mismatches throw InvalidParameterException,
 * and the message carries toString() dumps of the operands.
 */
package pl.jalbetor.lib.util.math;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Locale;

public class FMatrix {

    /**
     * Absolute tolerance used only by isSymetric: mirrored entries may differ by up to 0.01 and
     * still count as equal.
     */
    private static final float ACCURACY = 1e-2f;
    
    private static final boolean CHECK = false;

    /**
     * x indexes rows and y indexes columns everywhere in this class.
     */
    private final float[][] mValues;

    private final int mRows, mColumns;

    // create M-by-N matrix of 0's

    public FMatrix(final int M, final int N) {

        mRows = M;
        mColumns = N;
        // Array.newInstance(float.class, M, N) yields a zero-filled float[M][N], so the new matrix
        // starts as all zeros.
        mValues = (float[][]) Array.newInstance(float.class, M, N);
    }

    // create matrix based on 2d array

    public FMatrix(final double[][] data) {

        mRows = data.length;
        // The width comes from the first row, so an empty outer array throws here. Each later row
        // must be at least this long, and any extra entries are ignored.
        mColumns = data[0].length;
        mValues = new float[mRows][mColumns];
        
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                // Narrowing to float rounds to the nearest float, and magnitudes beyond the float
                // range become infinity.
                mValues[x][y] = (float) data[x][y];
            }
        }
    }

    // create matrix based on 2d array

    public FMatrix(final float[][] data) {

        mRows = data.length;
        mColumns = data[0].length;
        mValues = new float[mRows][mColumns];
        
        for (int x = 0; x < mRows; x++) {
            // Copying row by row gives the matrix its own storage, so later changes to data do not
            // show through.
            System.arraycopy(data[x], 0, mValues[x], 0, mColumns);
        }
    }

    // create single column matrix based on vector

    public FMatrix(final double[] data) {

        mRows = data.length;
        // A vector of length n becomes an n×1 column matrix.
        mColumns = 1;
        mValues = new float[mRows][mColumns];
        
        for (int x = 0; x < mRows; x++) {
            mValues[x][0] = (float) data[x];
        }
    }

    // create single column matrix based on vector

    public FMatrix(final float[] data) {

        mRows = data.length;
        mColumns = 1;
        mValues = new float[mRows][mColumns];
        
        for (int x = 0; x < mRows; x++) {
            mValues[x][0] = data[x];
        }
    }

    // copy matrix

    public FMatrix(final FMatrix matrix) {

        mRows = matrix.mRows;
        mColumns = matrix.mColumns;
        mValues = new float[mRows][mColumns];
        
        for (int x = 0; x < mRows; x++) {
            // A deep copy, which add and sub rely on so they can modify the copy in place.
            System.arraycopy(matrix.mValues[x], 0, mValues[x], 0, mColumns);
        }
    }

    // copy matrix values into a table of the given size

    public FMatrix(final FMatrix matrix, final int newLength, final int addLength) {

        mRows = matrix.mRows;
        mColumns = matrix.mColumns;
        // The table gets newLength rows of addLength columns while mRows and mColumns keep the
        // source's size. The copy loop needs newLength >= source rows and addLength >= source
        // columns, or it throws an index exception.
        mValues = new float[newLength][addLength];
        
        for (int x = 0; x < mRows; x++) {
            System.arraycopy(matrix.mValues[x], 0, mValues[x], 0, mColumns);
        }
    }

    // create unit matrix of size N

    public static FMatrix IDENTITY(final int size) {

        // The new table is already all zeros, so only the diagonal is written.
        final FMatrix result = new FMatrix(size, size);
        for (int x = 0; x < size; x++) {
            result.mValues[x][x] = 1;
        }
        return result;
    }

    // add matrixes

    public FMatrix add(final FMatrix B) {

        if (mColumns != B.mColumns || mRows != B.mRows) {
            throw new InvalidParameterException("Matrixes must be same size" + toString() + B);
        }

        // Starts from a copy and accumulates B into it, so neither operand changes.
        final FMatrix C = new FMatrix(this);
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                C.mValues[x][y] += B.mValues[x][y];
            }
        }
        return C;
    }

    // add diagonal values from vector to this matrix

    public FMatrix add(final float[] vect) {

        if (mRows != mColumns) {
            throw new InvalidParameterException("Not square matrix" + toString());
        }

        if (mRows != vect.length) {
            throw new InvalidParameterException("Improper vector length " + Arrays.toString(vect) + toString());
        }

        FMatrix result = new FMatrix(this);
        for (int x = 0; x < mRows; x++) {
            // For example, [[1,2],[3,4]] with vect {10,20} gives [[11,2],[3,24]].
            result.mValues[x][x] += vect[x];
        }
        return result;
    }

    // use partial pivoting to find the det of matrix

    public float det() {

        if (mRows != mColumns) {
            throw new InvalidParameterException("Not square matrix" + toString());
        }

        // ultrafast calculation for smallest arrays
        
        if (mColumns == 1) {
            return mValues[0][0];
        }

        if (mColumns == 2) {
            return mValues[0][0] * mValues[1][1] - mValues[1][0] * mValues[0][1];
        }

        if (mColumns == 3) {
            // The rule of Sarrus: three forward diagonal products minus three backward ones.
            return mValues[0][0] * mValues[1][1] * mValues[2][2] + mValues[0][1] * mValues[1][2] * mValues[2][0] + mValues[0][2] * mValues[1][0] * mValues[2][1] - mValues[0][0] *
                    mValues[1][2] * mValues[2][1] - mValues[0][1] * mValues[1][0] * mValues[2][2] - mValues[0][2] * mValues[1][1] * mValues[2][0];
        }
        
        // find entry of the first row with the greatest absolute value

        int pivotIndex = 0;
        float pivotValue = 0;
        // Picks the entry of row 0 with the largest magnitude as the pivot, which limits growth of
        // the ratios below. Because the comparison is strict, a tie keeps the earliest column.
        for (int y = 0; y < mColumns; y++) {
            final float val = Math.abs(mValues[0][y]);
            if (val > pivotValue) {
                pivotIndex = y;
                pivotValue = val;
            }
        }
        
        // if the whole first row is equal to zero

        if (pivotValue == 0) {
            // A zero first row means a zero determinant, and returning here also avoids dividing
            // by a zero pivot.
            return 0.0f;
        }

        // get pivot value

        pivotValue = mValues[0][pivotIndex];

        // create smaller matrix
        
        final FMatrix B = new FMatrix(mRows - 1, mColumns - 1);

        // create reduced matrix
        
        for (int y = 0; y < mColumns - 1; y++) {
            // Maps column y of the reduced matrix to an original column, skipping the pivot
            // column. With four columns and pivotIndex 1: y=0→0, y=1→2, y=2→3.
            final int mX = (y < pivotIndex) ? y : y + 1;
            final float ratio = mValues[0][mX] / pivotValue;
            for (int x = 0; x < mRows - 1; x++) {
                // Subtracting ratio times the pivot column clears row 0 in every other column.
                // Column operations keep the determinant, so expanding along row 0 leaves only the
                // pivot times its minor: rows 1.. with the pivot column removed.
                B.mValues[x][y] = mValues[x + 1][mX] - mValues[x + 1][pivotIndex] * ratio;
            }
        }
        // (-1)^pivotIndex is the cofactor sign for position (0, pivotIndex). Each call shrinks the
        // size by one until the 3×3 closed form ends the recursion; for example, a 4×4 with pivot
        // column 1 returns -pivot·det(3×3 minor).
        return (pivotIndex % 2 != 0 ? -1 : 1) * pivotValue * B.det();
    }

    // calculate distance between matrixes

    public float distance(final FMatrix B) {

        // Entrywise-equal operands give 0 at once. Operands of different size are never equal, so
        // they still reach the size check below.
        if (equals(B)) {
            return 0;
        }

        if (mRows != B.mRows || mColumns != B.mColumns) {
            throw new InvalidParameterException("Matrixes must be same size" + toString() + B);
        }

        float result = 0;
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                final float diff = get(x, y) - B.get(x, y);
                result += diff * diff;
            }
        }
        // The Frobenius norm of the difference: entry differences of 3 and 4 give sqrt(9+16) = 5.
        return (float) Math.sqrt(result);
    }

    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FMatrix)) {
            return false;
        }
        final FMatrix other = (FMatrix) obj;
        if (mRows == other.mRows && mColumns == other.mColumns) {
            for (int x = 0; x < mRows; x++) {
                for (int y = 0; y < mColumns; y++) {
                    // Float.equals compares floatToIntBits, so NaN matches NaN while 0.0f and
                    // -0.0f differ.
                    final Float value = get(x, y);
                    if (!value.equals(other.get(x, y))) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public boolean equals(FMatrix other, float delta) {
        
        if (this == other) {
            return true;
        }
        if (mRows == other.mRows && mColumns == other.mColumns) {
            for (int x = 0; x < mRows; x++) {
                for (int y = 0; y < mColumns; y++) {
                    final float aVal = get(x, y);
                    final float bVal = other.get(x, y);
                    // Two NaNs, or two infinities of any sign, count as matching entries.
                    if ((Float.isNaN(aVal) && Float.isNaN(bVal)) || 
                        (Float.isInfinite(aVal) && Float.isInfinite(bVal))) {
                        continue;
                    }
                    final float diff = Math.abs(aVal - bVal);
                    // A NaN against a number gives a NaN difference, and infinity against a finite
                    // value gives an infinite one; both fail, as does any gap above delta.
                    if (Float.isNaN(diff) || Float.isInfinite(diff) || diff > delta) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
    
    // get y^th coulmn

    public float[] getColumn(final int y) {

        // Copies the column into a new array, so changing the result does not alter the matrix.
        final float[] result = new float[mRows];
        
        for (int x = 0; x < mRows; x++) {
            result[x] = mValues[x][y];
        }
        return result;
    }

    public int getColumns() {

        return mColumns;
    }

    // get x^th row

    public float[] getRow(final int x) {

        final float[] result = new float[mColumns];
        
        for (int y = 0; y < mColumns; y++) {
            result[y] = mValues[x][y];
        }
        return result;
    }

    // get number of matrix rows

    public int getRows() {

        return mRows;
    }

    // get original matrix table

    public float[][] getTable() {

        // Returns the backing table itself, not a copy, so writes through it change this matrix.
        return mValues;
    }

    @Override
    public int hashCode() {

        int result = 0;
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                final Float value = get(x, y);
                // Element hashes are OR-ed together. Equal matrices under equals have identical
                // float bits, so they always get equal hashes.
                result |= value.hashCode();
            }
        }
        return result;
    }

    // calculate matrix inverse

    public FMatrix invert() {

        // The determinant is computed for every size before any branch, so the closed forms below
        // never divide by an exact zero.
        final float det = det();
        if (det == 0) {
            throw new InvalidParameterException("Determinant 0 for matrix" + toString());
        }

        // ultrafast calculation for smallest arrays
        
        if (mColumns == 1) {
            return new FMatrix(new float[][] { { 1 / det } });
        }

        if (mColumns == 2) {
            // The adjugate [[d,-b],[-c,a]] divided by det. For example, [[4,7],[2,6]] has det 10
            // and inverts to [[0.6,-0.7],[-0.2,0.4]].
            return new FMatrix(new float[][] { { mValues[1][1] / det, -mValues[0][1] / det }, { -mValues[1][0] / det, mValues[0][0] / det } });
        }

        if (mColumns == 3) {
            // Each entry is a 2×2 cofactor taken in transposed position and divided by det.
            return new FMatrix(new float[][] {
                    { (mValues[1][1] * mValues[2][2] - mValues[1][2] * mValues[2][1]) / det, (mValues[0][2] * mValues[2][1] - mValues[0][1] * mValues[2][2]) / det,
                            (mValues[0][1] * mValues[1][2] - mValues[0][2] * mValues[1][1]) / det },
                    { (mValues[1][2] * mValues[2][0] - mValues[1][0] * mValues[2][2]) / det, (mValues[0][0] * mValues[2][2] - mValues[0][2] * mValues[2][0]) / det,
                            (mValues[0][2] * mValues[1][0] - mValues[0][0] * mValues[1][2]) / det },
                    { (mValues[1][0] * mValues[2][1] - mValues[1][1] * mValues[2][0]) / det, (mValues[0][1] * mValues[2][0] - mValues[0][0] * mValues[2][1]) / det,
                            (mValues[0][0] * mValues[1][1] - mValues[0][1] * mValues[1][0]) / det } });
        }

        // copy matrix and use reduce row echelon form
        
        final double[][] data = new double[mRows][2 * mColumns];
        
        // Builds [A | I] in double precision so the elimination rounds less than it would in
        // float.
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                data[x][y] = mValues[x][y];
            }
            data[x][mColumns + x] = 1.0;
        }
        // A zero result from the row reduction is treated as a singular matrix.
        if (MatrixUtils.reducedRowEchelon(data).isZero()) {
            throw new InvalidParameterException("Determinant 0 for matrix" + toString());
        }
        // Once the left half is reduced to the identity, the right half holds the inverse; cutSize
        // = mColumns keeps only that half.
        return new FMatrix(data, mColumns);
    }

    // check if a matrix is symetric

    public boolean isSymetric() {

        // check if the matrix is square
        if (mRows != mColumns) {
            return false;
        }
        
        // check every value from upper triangle
        for (int x = 0; x < mRows; x++) {
            // Starting at y = x + 1 visits each mirrored pair once; the diagonal always matches
            // itself.
            for (int y = x + 1; y < mColumns; y++) {
                // For example, 1.005 against 1.0 passes, while 1.02 against 1.0 fails.
                if (Math.abs(mValues[x][y] - mValues[y][x]) > ACCURACY) {
                    return false;
                }
            }
        }
        return true;
    }

    // mul whole matrix by scalar

    public FMatrix mul(final float scalar) {

        final FMatrix B = new FMatrix(mRows, mColumns);
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                B.mValues[x][y] = mValues[x][y] * scalar;
            }
        }
        return B;
    }

    // Multiply this matrix by a matrix

    public FMatrix mul(final FMatrix B) {

        if (mColumns != B.mRows) {
            throw new InvalidParameterException("Invalid matrix sizes" + toString() + B);
        }

        // The result has this matrix's rows and B's columns, so a 2×3 times a 3×4 gives a 2×4.
        // Each entry is the dot product of row x and column y.
        final FMatrix C = new FMatrix(mRows, B.mColumns);
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < B.mColumns; y++) {
                float sum = 0;
                for (int i = 0; i < mColumns; i++) {
                    sum += mValues[x][i] * B.mValues[i][y];
                }
                C.mValues[x][y] = sum;
            }
        }
        return C;
    }

    // mul matrix with vector

    public float[] mul(final double[] vect) {

        if (mColumns != vect.length) {
            throw new InvalidParameterException("Invalid vector length");
        }

        final float[] result = new float[mRows];
        for (int x = 0; x < mRows; x++) {
            double sum = 0;
            for (int y = 0; y < mColumns; y++) {
                // The float entry is promoted to double, so the sum accumulates in double and
                // rounds to float only once.
                sum += mValues[x][y] * vect[y];
            }
            result[x] = (float) sum;
        }
        return result;
    }

    // mul matrix with vector

    public float[] mul(final float[] vect) {

        if (mColumns != vect.length) {
            throw new InvalidParameterException("Invalid vector length");
        }
        
        final float[] result = new float[mRows];
        
        for (int x = 0; x < mRows; x++) {
            float sum = 0;
            for (int y = 0; y < mColumns; y++) {
                // Unlike the double overload, this one accumulates entirely in float.
                sum += mValues[x][y] * vect[y];
            }
            result[x] = sum;
        }
        return result;
    }

    // subtract matrixes

    public FMatrix sub(final FMatrix B) {

        if (mColumns != B.mColumns || mRows != B.mRows) {
            throw new InvalidParameterException("Matrixes must be same size" + toString() + B);
        }

        final FMatrix C = new FMatrix(this);
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                C.mValues[x][y] -= B.mValues[x][y];
            }
        }
        return C;
    }

    // change matrix to symetric

    public FMatrix symmetrize() {

        if (mRows != mColumns) {
            throw new InvalidParameterException("Not square matrix" + toString());
        }
        final FMatrix B = new FMatrix(mRows, mColumns);
        for (int x = 0; x < mRows; x++) {
            // Diagonal entries are kept unchanged.
            B.mValues[x][x] = mValues[x][x];
        }
        for (int x = 0; x < mRows; x++) {
            for (int y = x + 1; y < mColumns; y++) {
                // Each mirrored pair is replaced by its mean on both sides; 2 and 4 both become 3.
                B.mValues[x][y] = B.mValues[y][x] = (mValues[x][y] + mValues[y][x]) / 2.0f;
            }
        }
        return B;
    }

    @Override
    public String toString() {

        // The leading newline makes the dump in exception messages start on its own line.
        // Locale.US fixes the decimal separator as a dot whatever the default locale.
        final StringBuilder result = new StringBuilder("\n");
        for (int x = 0; x < mRows; x++) {
            result.append("| ");
            for (int y = 0; y < mColumns; y++) {
                result.append(String.format(Locale.US, "%2.3f ", mValues[x][y]));
            }
            result.append("|\n");
        }
        return result.toString();
    }

    // create transpose

    public FMatrix transpose() {

        final FMatrix B = new FMatrix(mColumns, mRows);
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                // Writing to [y][x] swaps the dimensions, so a 2×3 becomes a 3×2.
                B.mValues[y][x] = mValues[x][y];
            }
        }
        return B;
    }

    // create matrix from the columns of 2d array that follow the first cutSize columns

    private FMatrix(final double[][] data, final int cutSize) {

        mRows = data.length;
        // The first cutSize columns are dropped: a 3×6 table with cutSize 3 yields its right 3×3
        // half.
        mColumns = data[0].length - cutSize;
        mValues = new float[mRows][mColumns];
        for (int x = 0; x < mRows; x++) {
            for (int y = 0; y < mColumns; y++) {
                mValues[x][y] = (float) data[x][y + cutSize];
            }
        }
    }

    // get value

    public float get(final int x, final int y) {

        // The array indexing is the only bounds check, so indices out of range throw
        // ArrayIndexOutOfBoundsException.
        return mValues[x][y];
    }

    // set value

    public void set(final int x, final int y, final float value) {

        mValues[x][y] = value;
    }
}
