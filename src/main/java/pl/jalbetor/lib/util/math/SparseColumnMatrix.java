/*
 * Stores a matrix as a map from column index to a map of row index to value, keeping only nonzero
 * entries. Constructors fill it through the private static set, which drops zeros and empty
 * columns, and they fix the bounds that the public set and setSparseColumn check. get returns 0
 * for any missing entry, which lets addThis and subThis read, combine and write back each stored
 * entry of the other matrix. add, sub and the copy constructor copy the inner maps first, whereas
 * transpose shares its map with the new SparseRowMatrix.
 */
package pl.jalbetor.lib.util.math;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import pl.jalbetor.lib.lang.ConvertUtils;

/**
 * 稀疏矩阵
 * 
 * 只保存不为零的数据
 */
public class SparseColumnMatrix {

    /**
     * When true, the array constructors throw on a NaN value instead of storing it.
     */
    private static final boolean CHECK = true;
    /**
     * Outer key is the column, inner key the row; after the private set runs, no stored value is
     * zero and no inner map is empty.
     */
    private final Map<Integer, Map<Integer, Double>> mValues;

    /**
     * Bounds checked by the public set; getTable never returns a smaller array.
     */
    private final int mRows;
    private final int mColumns;

    /**
     * Row i pairs each column index matrix[i][j] with values[i][j]; rows come from matrix.length,
     * columns from one past the largest index. Example: matrix {{0,3},{1}} gives 2 rows and 4
     * columns. A zero value is not stored, but its index still raises the column count.
     */
    public SparseColumnMatrix(final int[][] matrix, final double[][] values) {
        mRows = matrix.length;

        mValues = new HashMap<Integer, Map<Integer, Double>>();
        int MAX = -1;
        for (int i=0; i<matrix.length; i++) {
            for (int j=0; j<matrix[i].length; j++) {
                if (!CHECK || !Double.isNaN(values[i][j])) {
                    final int v = matrix[i][j];
                    SparseColumnMatrix.set(mValues, i, v, values[i][j]);
                    MAX = Math.max(MAX, v);
                }
                else {
                    throw new RuntimeException("Parameter is nan for row=" + i + " and index=" + j + ": " + values[i][j]);
                }
            }
        }
        // Turns the largest index into a count; with no entries it becomes 0.
        MAX++;

        mColumns = MAX;
    }

    public static SparseColumnMatrix IDENTITY(final int size) {

        final SparseColumnMatrix m = new SparseColumnMatrix(size, size);

        for (int i=0; i< size; i++) {
            m.set(i, i, 1.0);
        }

        return m;
    }

    /**
     * Unchecked write: a zero value deletes the entry and, once its column has no rows left, the
     * column map too, so zeros are never stored.
     */
    private static void set(final Map<Integer, Map<Integer, Double>> values, final Integer row, final Integer column, final double value) {
        Map<Integer, Double> rowValues = values.get(column);
        if (value == 0) {
            if (rowValues != null) {
                rowValues.remove(row);
                if (rowValues.size() == 0) {
                    values.remove(column);
                }
            }
        }
        else {
            if (rowValues == null) {
                rowValues = new HashMap<Integer, Double>();
                values.put(column, rowValues);
            }

            rowValues.put(row, value);
        }
    }

    /**
     * Adds o into this matrix in place, visiting only o's stored entries; an exact zero sum
     * removes the entry. Writes go through the checked set, so an entry of o outside this matrix's
     * bounds throws after earlier entries were already added.
     */
    public SparseColumnMatrix addThis(final SparseColumnMatrix o) {
        for (final Entry<Integer, Map<Integer, Double>> column : o.mValues.entrySet()) {
            final Integer columnIndex = column.getKey();
            for (final Entry<Integer, Double> row : column.getValue().entrySet()) {
                final Integer rowIndex = row.getKey();
                set(rowIndex, columnIndex, get(rowIndex, columnIndex) + row.getValue());
            }
        }
    
        return this;
    }

    public double get(final Integer row, final Integer column) {
        final Map<Integer, Double> columns = mValues.get(column);
        if (columns != null) {
            final Double value = columns.get(row);
            if (value != null) {
                return value;
            }
        }

        return 0;
    }

    /**
     * Dense copy at least as large as this matrix in each dimension. Example: a 2 by 3 matrix with
     * getTable(4, 1) gives a 4 by 3 array whose rows 2 and 3 are zero.
     */
    public double[][] getTable(final int rows, final int columns) {

        final int ROWS = Math.max(mRows, rows);
        final int COLUMNS = Math.max(mColumns, columns);

        final double[][] table = new double[ROWS][COLUMNS];
        for (final Entry<Integer, Map<Integer, Double>> column : mValues.entrySet()) {
            final int i = column.getKey();
            for (final Entry<Integer, Double> row : column.getValue().entrySet()) {
                table[row.getKey()][i] = row.getValue();
            }
        }

        return table;
    }

    /**
     * Ustawia wartosci dla całej kolumny
     *
     * @param index
     * @param values
     */
    public void setSparseColumn(final Integer index, final Map<Integer, Double> values) {
        // The map is stored as given, not copied, so the caller's later changes show here, and its
        // row indices and zero values are not checked. A null map clears the column.
        if (index == null) {
            throw new InvalidParameterException("Column is null");
        }
        if (index >= mColumns) {
            throw new InvalidParameterException("Column " + index + " exceeds max columns " + mColumns);
        }

        if (values == null) {
            mValues.remove(index);
        }
        else {
            mValues.put(index, values);
        }
    }

    public SparseColumnMatrix subThis(final SparseColumnMatrix o) {
        for (final Entry<Integer, Map<Integer, Double>> column : o.mValues.entrySet()) {
            final Integer columnIndex = column.getKey();
            for (final Entry<Integer, Double> row : column.getValue().entrySet()) {
                final Integer rowIndex = row.getKey();
                set(rowIndex, columnIndex, get(rowIndex, columnIndex) - row.getValue());
            }
        }
    
        return this;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(SparseColumnMatrix.class.getSimpleName()).append("[\n");

        boolean first = true;
        // TreeMap copies make columns and, below, rows print in ascending index order.
        final Map<Integer, Map<Integer, Double>> values = new TreeMap<Integer, Map<Integer, Double>>(mValues);
        for (final Entry<Integer, Map<Integer, Double>> column : values.entrySet()) {
            final Integer columnIndex = column.getKey();

            if (first) {
                first = false;
            }
            else {
                builder.append(",\n");
            }

            builder.append(String.format(Locale.US, "%3d - [", columnIndex));

            boolean firstRow = true;
            final Map<Integer, Double> columnMap = new TreeMap<Integer, Double>(column.getValue());
            for (final Entry<Integer, Double> row : columnMap.entrySet()) {
                final Integer rowIndex = row.getKey();

                if (firstRow) {
                    firstRow = false;
                }
                else {
                    builder.append(", ");
                }

                // Each entry prints as (row,value), for example (  2, 1.5000).
                builder.append(String.format(Locale.US, "(%3d,%7.4f)", rowIndex, row.getValue()));
            }

            builder.append("]");
        }

        builder.append("]");

        return builder.toString();
    }

    public double get(final int row, final int column) {
        return get(Integer.valueOf(row), Integer.valueOf(column));
    }

    public double[][] getTable() {
        return getTable(mRows, mColumns);
    }

    /**
     * Throws InvalidParameterException when an index is null or not below its bound, before any
     * change is made.
     */
    public void set(final Integer row, final Integer column, final double value) {
        if (row == null) {
            throw new InvalidParameterException("Row is null");
        }
        if (row >= mRows) {
            throw new InvalidParameterException("Row " + row + " exceeds max rows " + mRows);
        }
    
        if (column == null) {
            throw new InvalidParameterException("Column is null");
        }
        if (column >= mColumns) {
            throw new InvalidParameterException("Column " + column + " exceeds max columns " + mColumns);
        }

        SparseColumnMatrix.set(mValues, row, column, value);
    }

    /**
     * Sizes the matrix from the last nonzero entry, not the array shape, so trailing zero rows and
     * columns vanish. Example: {{0,2},{0,0}} gives 1 row and 2 columns; an all-zero array gives 0
     * by 0. Null rows are skipped but still advance the row index.
     */
    public SparseColumnMatrix(final double[][] values) {
        mValues = new HashMap<Integer, Map<Integer, Double>>();

        int MAX_ROWS = -1;
        int MAX_COLUMNS = -1;

        int r=0;
        for (final double[] row: values) {
            if (row != null) {
                final int len = row.length;
                int c=0;
                for (int i=0; i< len; i++, c++) {
                    final double v = row[i];
                    if (!CHECK || !Double.isNaN(v)) {
                        if (v != 0) {
                            MAX_ROWS = Math.max(MAX_ROWS, r);
                            MAX_COLUMNS = Math.max(MAX_COLUMNS, c);

                            SparseColumnMatrix.set(mValues, Integer.valueOf(r), Integer.valueOf(c), v);
                        }
                    }
                    else {
                        throw new RuntimeException("Parameter is nan for row=" + r + " and column=" + c + ": " + v);
                    }
                }
            }

            r++;
        }

        MAX_ROWS++;
        mRows = MAX_ROWS;

        MAX_COLUMNS++;
        mColumns = MAX_COLUMNS;
    }

    public void set(final int row, final int column, final double value) {
        set(Integer.valueOf(row), Integer.valueOf(column), value);
    }

    /**
     * Copies with the table's length and the matrix's column count, restoring dimensions that the
     * double[][] constructor drops for trailing zeros.
     */
    public SparseColumnMatrix(final Matrix matrix) {
        this(new SparseColumnMatrix(matrix.getTable()), matrix.getTable().length, matrix.getColumns());
    }

    /**
     * Adopts the given map without copying; SparseRowMatrix.transpose passes its own map here, so
     * the two matrices share it.
     */
    SparseColumnMatrix(final Map<Integer, Map<Integer, Double>> values, final int rows, final int columns) {
        mValues = values;

        mRows = rows;
        mColumns = columns;
    }

    public SparseColumnMatrix(final int rows, final int columns) {
        this(new HashMap<Integer, Map<Integer, Double>>(), rows, columns);
    }

    /**
     * Bounds are the larger of the source's and the requested ones, so a copy never shrinks.
     */
    public SparseColumnMatrix(final SparseColumnMatrix matrix, final int rows, final int columns) {
        mRows = Math.max(matrix.mRows, rows);
        mColumns = Math.max(matrix.mColumns, columns);

        // copy the inner maps too, so changes to the copy leave the source untouched
        mValues = new HashMap<Integer, Map<Integer, Double>>();
        for (final Entry<Integer, Map<Integer, Double>> column : matrix.mValues.entrySet()) {
            final Map<Integer, Double> columnValues = column.getValue();
            mValues.put(column.getKey(), columnValues == null ? null : new HashMap<Integer, Double>(columnValues));
        }
    }

    public SparseColumnMatrix(final SparseColumnMatrix matrix) {
        this(matrix, matrix.mRows, matrix.mColumns);
    }

    /**
     * Works on a copy; this matrix stays unchanged.
     */
    public SparseColumnMatrix add(final SparseColumnMatrix o) {
        return new SparseColumnMatrix(this).addThis(o);
    }

    public int getColumns() {
        return mColumns;
    }

    public int getRows() {
        return mRows;
    }

    /**
     * Returns the live inner map, or null for a column with no entries; changing it changes this
     * matrix.
     */
    public Map<Integer, Double> getSparseColumn(final Integer index) {
        return mValues.get(index);
    }

    public SparseColumnMatrix sub(final SparseColumnMatrix o) {
        return new SparseColumnMatrix(this).subThis(o);
    }

    public SparseRowMatrix toSparseRowMatrix() {
        return new SparseRowMatrix(ConvertUtils.revert(mValues), mRows, mColumns);
    }

	/**
	 * Reads the column-keyed map as row-keyed with rows and columns swapped, giving the transpose
	 * without copying; both matrices share the map, so a write to one shows in the other.
	 */
	public SparseRowMatrix transpose() {
		return new SparseRowMatrix(mValues, mColumns, mRows);
	}

}
