/*
 * RingMatrix stores a fixed-size grid of ring elements as a list of row lists, and is itself a
 * ring, so matrices can be added, subtracted, multiplied and negated like their entries. Each
 * arithmetic method builds a fresh matrix with the null-filled constructor, fills it through set,
 * and leaves both operands unchanged. det and adjugate use closed-form cofactor formulas only for
 * small square sizes and throw for any other size. Entries offer no zero element, so sums start
 * from their first term, and an empty sum is returned as null.
 */
package pl.jalbetor.lib.util.math.algebra;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * T must be a ring over itself so entries can be combined with one another; all matrix sizes share
 * one type, so size mismatches are caught only at runtime.
 */
public class RingMatrix<T extends Ring<T>> implements Ring<RingMatrix<T>> {

    private final int mRows;
    private final int mColumns;
    /**
     * Outer list holds the rows in order; each inner list holds exactly mColumns entries and is
     * only updated in place, so the shape never changes after construction.
     */
    private final ArrayList<ArrayList<T>> mValues;

    /**
     * Every cell starts as null; reading or computing with a cell before it is set yields null or
     * a NullPointerException, and a negative size makes the ArrayList constructor throw
     * IllegalArgumentException.
     */
    public RingMatrix(int rows, int columns) {
        mRows = rows;
        mColumns = columns;
        mValues = new ArrayList<ArrayList<T>>(mRows);
        for (int i = 0; i < mRows; i++) {
            ArrayList<T> row = new ArrayList<T>(mColumns);
            for (int j = 0; j < mColumns; j++) {
                // A placeholder is needed because ArrayList.set in set only replaces an existing
                // index and cannot append.
                row.add(null);
            }
            mValues.add(row);
        }
    }

    /**
     * Returns the transpose of the cofactor matrix for sizes 2 to 4, so that M times adjugate(M)
     * equals det(M) times the identity; e.g. [[a,b],[c,d]] gives [[d,-b],[-c,a]].
     */
    public final RingMatrix<T> adjugate() {
        if (mRows != mColumns) {
            throw new InvalidParameterException("Not square matrix" + toString());
        }
        // There is no case for size 1, so a 1x1 matrix, like any size above 4, falls through to
        // the final throw.
        switch (mColumns) {
            case 2:
                return new RingMatrix<T>(2, 2, get(1, 1), get(0, 1).negate(), get(1, 0).negate(),
                              get(0, 0));
            case 3:
                // Arguments are in row-major order, and entry (i,j) is the cofactor of original
                // cell (j,i); e.g. the second argument, a02*a21 - a01*a22, is the cofactor of
                // (1,0).
                return new RingMatrix<T>(3, 3,
                                         get(1, 1).mul(get(2, 2)).sub(get(1, 2).mul(get(2, 1))),
                                         get(0, 2).mul(get(2, 1)).sub(get(0, 1).mul(get(2, 2))),
                                         get(0, 1).mul(get(1, 2)).sub(get(0, 2).mul(get(1, 1))),

                                         get(1, 2).mul(get(2, 0)).sub(get(1, 0).mul(get(2, 2))),
                                         get(0, 0).mul(get(2, 2)).sub(get(0, 2).mul(get(2, 0))),
                                         get(0, 2).mul(get(1, 0)).sub(get(0, 0).mul(get(1, 2))),

                                         get(1, 0).mul(get(2, 1)).sub(get(1, 1).mul(get(2, 0))),
                                         get(0, 1).mul(get(2, 0)).sub(get(0, 0).mul(get(2, 1))),
                                         get(0, 0).mul(get(1, 1)).sub(get(0, 1).mul(get(1, 0))));
            case 4:
                // 2x2 minors of the top two rows (_a) and the bottom two rows (_b)
                T _a1 = get(0, 0).mul(get(1, 1)).sub(get(1, 0).mul(get(0, 1)));
                T _a2 = get(0, 0).mul(get(1, 2)).sub(get(1, 0).mul(get(0, 2)));
                T _a3 = get(0, 0).mul(get(1, 3)).sub(get(1, 0).mul(get(0, 3)));
                T _a4 = get(0, 1).mul(get(1, 2)).sub(get(1, 1).mul(get(0, 2)));
                T _a5 = get(0, 1).mul(get(1, 3)).sub(get(1, 1).mul(get(0, 3)));
                T _a6 = get(0, 2).mul(get(1, 3)).sub(get(1, 2).mul(get(0, 3)));
                T _b1 = get(2, 0).mul(get(3, 1)).sub(get(3, 0).mul(get(2, 1)));
                T _b2 = get(2, 0).mul(get(3, 2)).sub(get(3, 0).mul(get(2, 2)));
                T _b3 = get(2, 0).mul(get(3, 3)).sub(get(3, 0).mul(get(2, 3)));
                T _b4 = get(2, 1).mul(get(3, 2)).sub(get(3, 1).mul(get(2, 2)));
                T _b5 = get(2, 1).mul(get(3, 3)).sub(get(3, 1).mul(get(2, 3)));
                T _b6 = get(2, 2).mul(get(3, 3)).sub(get(3, 2).mul(get(2, 3)));
                // Cofactors that delete row 0 or 1 are expanded along the other top row using the
                // bottom minors _b, and those deleting row 2 or 3 along the other bottom row using
                // _a, so all sixteen cofactors come from twelve shared 2x2 minors.
                return new RingMatrix<T>(4, 4,
                                         get(1, 1).mul(_b6).sub(get(1, 2).mul(_b5)).add(
                                                 get(1, 3).mul(_b4)),

                                         get(0, 2).mul(_b5).sub(get(0, 1).mul(_b6)).sub(
                                                 get(0, 3).mul(_b4)),

                                         get(3, 1).mul(_a6).sub(get(3, 2).mul(_a5)).add(
                                                 get(3, 3).mul(_a4)),

                                         get(2, 2).mul(_a5).sub(get(2, 1).mul(_a6)).sub(
                                                 get(2, 3).mul(_a4)),

                                         get(1, 2).mul(_b3).sub(get(1, 0).mul(_b6)).sub(
                                                 get(1, 3).mul(_b2)),

                                         get(0, 0).mul(_b6).sub(get(0, 2).mul(_b3)).add(
                                                 get(0, 3).mul(_b2)),

                                         get(3, 2).mul(_a3).sub(get(3, 0).mul(_a6)).sub(
                                                 get(3, 3).mul(_a2)),

                                         get(2, 0).mul(_a6).sub(get(2, 2).mul(_a3)).add(
                                                 get(2, 3).mul(_a2)),

                                         get(1, 0).mul(_b5).sub(get(1, 1).mul(_b3)).add(
                                                 get(1, 3).mul(_b1)),

                                         get(0, 1).mul(_b3).sub(get(0, 0).mul(_b5)).sub(
                                                 get(0, 3).mul(_b1)),

                                         get(3, 0).mul(_a5).sub(get(3, 1).mul(_a3)).add(
                                                 get(3, 3).mul(_a1)),

                                         get(2, 1).mul(_a3).sub(get(2, 0).mul(_a5)).sub(
                                                 get(2, 3).mul(_a1)),

                                         get(1, 1).mul(_b2).sub(get(1, 0).mul(_b4)).sub(
                                                 get(1, 2).mul(_b1)),

                                         get(0, 0).mul(_b4).sub(get(0, 1).mul(_b2)).add(
                                                 get(0, 2).mul(_b1)),

                                         get(3, 1).mul(_a2).sub(get(3, 0).mul(_a4)).sub(
                                                 get(3, 2).mul(_a1)),

                                         get(2, 0).mul(_a4).sub(get(2, 1).mul(_a2)).add(
                                                 get(2, 2).mul(_a1)));
        }
        throw new InvalidParameterException("Not implemented for matrix size " + mColumns);
    }

    /**
     * Expands along row 0 for sizes 1 to 4; 0x0 and larger matrices reach the throw below.
     */
    public T det() {
        if (mRows != mColumns) {
            throw new InvalidParameterException("Not square matrix" + toString());
        }
        switch (mColumns) {
            case 1:
                return get(0, 0);
            case 2:
                return get(0, 0).mul(get(1, 1)).sub(get(0, 1).mul(get(1, 0)));
            case 3:
                // m1, m2 and m3 are the 2x2 minors of rows 1 and 2 after deleting column 0, 1 and
                // 2; e.g. for the identity m1 = 1 and m2 = m3 = 0, so the result is 1.
                T m1 = get(1, 1).mul(get(2, 2)).sub(get(1, 2).mul(get(2, 1)));
                T m2 = get(1, 0).mul(get(2, 2)).sub(get(1, 2).mul(get(2, 0)));
                T m3 = get(1, 0).mul(get(2, 1)).sub(get(1, 1).mul(get(2, 0)));
                return get(0, 0).mul(m1).sub(get(0, 1).mul(m2)).add(get(0, 2).mul(m3));
            case 4:
                // l1 to l4 are the 3x3 minors of rows 1 to 3 after deleting column 0 to 3, each
                // expanded along row 1 with the middle term's sign folded into a reversed
                // subtraction order rather than a negate call.
                T l1 = get(1, 1).mul(get(2, 2).mul(get(3, 3)).sub(get(2, 3).mul(get(3, 2)))).add(
                        get(1, 2).mul(
                                get(2, 3).mul(get(3, 1)).sub(get(2, 1).mul(get(3, 3))))).add(
                        get(1, 3).mul(get(2, 1).mul(get(3, 2)).sub(get(2, 2).mul(get(3, 1))))
                );
                T l2 = get(1, 0).mul(get(2, 2).mul(get(3, 3)).sub(get(2, 3).mul(get(3, 2)))).add(
                        get(1, 2).mul(
                                get(2, 3).mul(get(3, 0)).sub(get(2, 0).mul(get(3, 3))))).add(
                        get(1, 3).mul(get(2, 0).mul(get(3, 2)).sub(get(2, 2).mul(get(3, 0))))
                );
                T l3 = get(1, 0).mul(get(2, 1).mul(get(3, 3)).sub(get(2, 3).mul(get(3, 1)))).add(
                        get(1, 1).mul(
                                get(2, 3).mul(get(3, 0)).sub(get(2, 0).mul(get(3, 3))))).add(
                        get(1, 3).mul(get(2, 0).mul(get(3, 1)).sub(get(2, 1).mul(get(3, 0))))
                );
                T l4 = get(1, 0).mul(get(2, 1).mul(get(3, 2)).sub(get(2, 2).mul(get(3, 1)))).add(
                        get(1, 1).mul(
                                get(2, 2).mul(get(3, 0)).sub(get(2, 0).mul(get(3, 2))))).add(
                        get(1, 2).mul(get(2, 0).mul(get(3, 1)).sub(get(2, 1).mul(get(3, 0))))
                );
                // Alternating signs +, -, +, - give the row-0 cofactor expansion.
                return get(0, 0).mul(l1).sub(get(0, 1).mul(l2)).add(get(0, 2).mul(l3)).sub(
                        get(0, 3).mul(l4));
        }
        throw new InvalidParameterException("Not implemented for matrix size " + mColumns);
    }

    /**
     * Reads m in row-major order, so cell (i,j) comes from m[i*columns + j]; fewer than
     * rows*columns values throws ArrayIndexOutOfBoundsException and extra values are ignored. A
     * call with only two ints picks the fixed-arity constructor above, not this one.
     */
    public RingMatrix(int rows, int columns, T... m) {
        mRows = rows;
        mColumns = columns;
        mValues = new ArrayList<ArrayList<T>>(mRows);
        int k = 0;
        for (int i = 0; i < mRows; i++) {
            ArrayList<T> row = new ArrayList<T>(mColumns);
            for (int j = 0; j < mColumns; j++, k++) {
                row.add(m[k]);
            }
            mValues.add(row);
        }
    }

    @Override
    public String toString() {
        // The leading newline puts the grid on its own lines when it is appended to exception
        // messages; each row prints as "| a b |", and unset cells print as null.
        StringBuilder sb = new StringBuilder("\n");
        for (int i = 0; i < mRows; i++) {
            sb.append("| ");
            for (int j = 0; j < mColumns; j++) {
                sb.append(get(i, j)).append(" ");
            }
            sb.append("|\n");
        }
        return sb.toString();
    }

    /**
     * Bounds are checked only by ArrayList, which throws IndexOutOfBoundsException for an index
     * outside the grid.
     */
    public T get(int row, int column) {
        return mValues.get(row).get(column);
    }

    public int getColumns() {
        return mColumns;
    }

    public int getRows() {
        return mRows;
    }

    public T trace() {
        if (mRows != mColumns) {
            throw new InvalidParameterException("Not square matrix" + toString());
        }
        // With no zero element, the sum starts from the first diagonal entry; a 0x0 matrix returns
        // null.
        T trace = null;
        for (int i = 0; i < mRows; i++) {
            T val = get(i, i);
            if (trace == null) {
                trace = val;
            } else {
                trace = trace.add(val);
            }
        }
        return trace;
    }

    /**
     * Dimensions swap, so a 2x3 matrix gives a 3x2 one, and cell (0,2) moves to (2,0); the same
     * element references are placed in the new grid.
     */
    public RingMatrix<T> transpose() {
        RingMatrix<T> transpose = new RingMatrix<T>(mColumns, mRows);
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                transpose.set(j, i, get(i, j));
            }
        }
        return transpose;
    }

    /**
     * The only method that changes a matrix in place; every arithmetic method returns a new matrix
     * instead.
     */
    public void set(int row, int column, T value) {
        mValues.get(row).set(column, value);
    }

    @Override
    public RingMatrix<T> add(RingMatrix<T> ringMatrix) {

        // Both dimensions must match, because entries are paired by position.
        if (mColumns != ringMatrix.mColumns || mRows != ringMatrix.mRows) {
            throw new InvalidParameterException(
                    "Matrixes must be same size" + toString() + ringMatrix);
        }

        RingMatrix<T> matrix = new RingMatrix<T>(mRows, mColumns);
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                matrix.set(i, j, get(i, j).add(ringMatrix.get(i, j)));
            }
        }
        return matrix;
    }

    @Override
    public RingMatrix<T> mul(RingMatrix<T> ringMatrix) {

        // Only the inner dimensions must agree; e.g. 2x3 times 3x4 gives a 2x4 product whose cells
        // are each a sum of three products.
        if (mColumns != ringMatrix.mRows) {
            throw new InvalidParameterException(
                    "Invalid matrix sizes" + toString() + ringMatrix);
        }

        RingMatrix<T> product = new RingMatrix<T>(mRows, ringMatrix.mColumns);

        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < ringMatrix.mColumns; j++) {
                T param = null;
                for (int k = 0; k < mColumns; k++) {
                    T x = get(i, k);
                    T y = ringMatrix.get(k, j);
                    // The first product seeds the sum; if the inner dimension is 0, every cell of
                    // the product stays null.
                    if (param == null) {
                        param = x.mul(y);
                    } else {
                        param = param.add(x.mul(y));
                    }
                }
                product.set(i, j, param);
            }
        }

        return product;
    }

    @Override
    public RingMatrix<T> negate() {
        // Negates each cell on its own, so the shape stays the same and every cell must be set.
        RingMatrix<T> negatives = new RingMatrix<T>(mRows, mColumns);
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                negatives.set(i, j, get(i, j).negate());
            }
        }
        return negatives;
    }

    @Override
    public RingMatrix<T> sub(RingMatrix<T> ringMatrix) {

        // Same size rule as add; each cell is this entry minus the matching entry of the argument.
        if (mColumns != ringMatrix.mColumns || mRows != ringMatrix.mRows) {
            throw new InvalidParameterException(
                    "Matrixes must be same size" + toString() + ringMatrix);
        }

        RingMatrix<T> matrix = new RingMatrix<T>(mRows, mColumns);
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                matrix.set(i, j, get(i, j).sub(ringMatrix.get(i, j)));
            }
        }
        return matrix;
    }

    /**
     * Multiplies each entry on the right, as entry.mul(t), which differs from left multiplication
     * when T's mul is not commutative.
     */
    public RingMatrix<T> mul(T t) {
        RingMatrix<T> matrix = new RingMatrix<T>(mRows, mColumns);
        for (int i = 0; i < mRows; i++) {
            for (int j = 0; j < mColumns; j++) {
                matrix.set(i, j, get(i, j).mul(t));
            }
        }
        return matrix;
    }
}
