/*
 * Stores a rows-by-columns grid of booleans packed as bits, 64 to a long. Column j of a row lives
 * in word j / 64 at bit j % 64. Indices are not checked against mRows or mColumns; only indices
 * outside the backing arrays throw.
 */
package pl.jalbetor.lib.util.math;

/**
 * Binary matrix.
 */
public class BinaryMatrix {
    private static final int LONG_BITS = Long.SIZE;

    private final int mRows;
    private final int mColumns;
    private final long mValues[][];

    public BinaryMatrix(int rows, int columns) {
        mRows = rows;
        mColumns = columns;

        // Rounds up, so 65 columns need (65 + 63) / 64 = 2 longs per row. Zero columns need none.
        int longCount = (columns + LONG_BITS - 1) / LONG_BITS;
        mValues = new long[rows][longCount];
    }

    public void set(int i, int j, boolean value) {
        if (value) {
            // For example, j = 70 sets bit 6 of word 1.
            mValues[i][j / LONG_BITS] |= 1L << (j % LONG_BITS);
        } else {
            mValues[i][j / LONG_BITS] &= ~(1L << (j % LONG_BITS));
        }
    }

    public boolean get(int i, int j) {
        long block = mValues[i][j / LONG_BITS];
        return (block & (1L << (j % LONG_BITS))) != 0;
    }

    public int getColumns() {
        return mColumns;
    }

    public int getRows() {
        return mRows;
    }
}
