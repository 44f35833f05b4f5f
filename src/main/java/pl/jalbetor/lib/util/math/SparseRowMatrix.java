/*
 * Stores a matrix as a map from row index to a map of column index to value, keeping only nonzero
 * entries, with products, row concatenation and conversions built on top. Constructors fill the
 * map through the private static set, which drops zeros and empty rows, and they fix the bounds
 * that the public set and setSparseRow check. The multiply methods walk only the stored rows and,
 * within each, only the stored columns, reading the other operand through its get. add, sub,
 * concatRows and the copy constructor duplicate inner maps, while transpose hands its own map to
 * the new SparseColumnMatrix.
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
 * 
 */
public class SparseRowMatrix {

    /**
     * When true, the array constructors throw on NaN values.
     */
    private static final boolean CHECK = true;
    /**
     * Outer key is the row, inner key the column; after the private set runs, no stored value is
     * zero and no inner map is empty.
     */
    private final Map<Integer, Map<Integer, Double>> mValues;

    /**
     * Bounds checked by set and setSparseRow; getTable never returns a smaller array.
     */
    private final int mRows;
    private final int mColumns;

    /**
     * Row i pairs each column index matrix[i][j] with values[i][j]; columns are one past the
     * largest index seen. Example: matrix {{2},{0,1}} gives 2 rows and 3 columns. Zero values are
     * not stored but still count toward the column total.
     */
    public SparseRowMatrix(final int[][] matrix, final double[][] values) {
        mRows = matrix.length;

        mValues = new HashMap<Integer, Map<Integer, Double>>();
        int MAX = -1;
        for (int i=0; i<matrix.length; i++) {
            for (int j=0; j<matrix[i].length; j++) {
                if (!CHECK || !Double.isNaN(values[i][j])) {
                    final int v = matrix[i][j];
                    SparseRowMatrix.set(mValues, i, v, values[i][j]);
                    MAX = Math.max(MAX, v);
                }
                else {
                    throw new RuntimeException("Parameter is nan for row=" + i + " and index=" + j + ": " + values[i][j]);
                }
            }
        }
        // With no entries MAX stays -1 and the count becomes 0.
        MAX++;

        mColumns = MAX;
    }

    /**
     * Square matrix with 1.0 stored on each diagonal entry only.
     */
    public static SparseRowMatrix IDENTITY(final int size) {

        final SparseRowMatrix m = new SparseRowMatrix(size, size);

        for (int i=0; i< size; i++) {
            m.set(i, i, 1.0);
        }

        return m;
    }

    /**
     * Unchecked write: zero deletes the entry and any row map it empties, so zeros are never
     * stored.
     */
    private static void set(final Map<Integer, Map<Integer, Double>> values, final Integer row, final Integer column, final double value) {
        Map<Integer, Double> columnValues = values.get(row);
        if (value == 0) {
            if (columnValues != null) {
                columnValues.remove(column);
                if (columnValues.size() == 0) {
                    values.remove(row);
                }
            }
        }
        else {
            if (columnValues == null) {
                columnValues = new HashMap<Integer, Double>();
                values.put(row, columnValues);
            }

            columnValues.put(column, value);
        }
    }

    /**
     * Adds o in place over o's stored entries only; an exact zero sum removes the entry, and an
     * index outside this matrix's bounds throws after earlier entries were added.
     */
    public SparseRowMatrix addThis(final SparseRowMatrix o) {
        for (final Entry<Integer, Map<Integer, Double>> row : o.mValues.entrySet()) {
            final Integer rowIndex = row.getKey();
            for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                final Integer columnIndex = column.getKey();
                set(rowIndex, columnIndex, get(rowIndex, columnIndex) + column.getValue());
            }
        }
    
        return this;
    }

    /**
     * Stacks m below a copy of this matrix; the result has mRows + m.mRows rows, the wider of the
     * two column counts, and m's row k at row mRows + k. Example: 3 rows over 2 gives 5 rows, with
     * m's row 0 at row 3. Neither source changes.
     */
    public SparseRowMatrix concatRows(final SparseRowMatrix m) {
        final SparseRowMatrix rows = new SparseRowMatrix(this, mRows + m.mRows, m.mColumns);

        for (final Entry<Integer, Map<Integer, Double>> row : m.mValues.entrySet()) {
            final Integer rowIndex = mRows + row.getKey();

            for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                rows.set(rowIndex, column.getKey(), column.getValue().doubleValue());
            }
        }

        return rows;
    }

    public double get(final Integer row, final Integer column) {
        final Map<Integer, Double> columns = mValues.get(row);
        if (columns != null) {
            final Double value = columns.get(column);
            if (value != null) {
                return value;
            }
        }

        return 0;
    }

    /**
     * Dense copy at least as large as this matrix in each dimension; cells with no stored entry
     * stay 0.
     */
    public double[][] getTable(final int rows, final int columns) {
        final int ROWS = Math.max(mRows, rows);
        final int COLUMNS = Math.max(mColumns, columns);

        final double[][] table = new double[ROWS][COLUMNS];
        for (final Entry<Integer, Map<Integer, Double>> row : mValues.entrySet()) {
            final double[] tableRow = table[row.getKey()];
            for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                tableRow[column.getKey()] = column.getValue();
            }
        }

        return table;
    }

    /**
     * Multiplies by a column vector: each stored row sums value times vector[column] over its own
     * entries, and rows with nothing stored stay 0 in the result of length mRows. Example: row
     * {0:2.0, 3:1.0} with vector {1,0,0,5} gives 7. vector must be longer than any stored column
     * index.
     */
    public double[] mul(double[] vector) {

        final double[] result = new double[mRows];
        for (final Entry<Integer, Map<Integer, Double>> row : mValues.entrySet()) {
            final Integer rowIndex = row.getKey();
            if (rowIndex != null) {
                final Map<Integer, Double> valueMap = row.getValue();
                if (valueMap != null) {
                    double sum = 0;
                    for (final Entry<Integer, Double> column : valueMap.entrySet()) {
                        final Double value = column.getValue();
                        if (value != null) {
                            sum += value * vector[column.getKey()];
                        }
                    }
                    result[rowIndex] = sum;
                }
            }
        }

        return result;
    }

    /**
     * Computes entries of this times m only where column j lies within band of row i, from max(i -
     * band, 0) up to i + band and below m's column count, and only for stored rows of this.
     * Example: row 5 with band 1 computes columns 4, 5 and 6. Zero sums are not written.
     */
    public BandMatrix mulBand(final SparseRowMatrix m, int band) {
        final BandMatrix value = new BandMatrix(mRows, band);
        for (final Entry<Integer, Map<Integer, Double>> row : mValues.entrySet()) {
            final int i = row.getKey();
            final int mEnd = Math.min(i + band + 1, m.getColumns());
            for (int j = Math.max(i - band, 0); j < mEnd; j++) {
                double d = 0;
                for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                    d += column.getValue() * m.get(column.getKey().intValue(), j);
                }
                if (d != 0) {
                    value.set(i, j, d);
                }
            }
        }

        return value;
    }

    /**
     * Ustawia wartosci dla całego wiersza
     *
     * @param row
     * @param values
     */
    public void setSparseRow(final Integer row, final Map<Integer, Double> values) {
        // The map is stored as given, not copied, and its column indices and zero values are not
        // checked; a null map clears the row.
        if (row == null) {
            throw new InvalidParameterException("Row is null");
        }
        if (row >= mRows) {
            throw new InvalidParameterException("Row " + row + " exceeds max rows " + mRows);
        }

        if (values == null) {
            mValues.remove(row);
        }
        else {
            mValues.put(row, values);
        }
    }

    public SparseRowMatrix subThis(final SparseRowMatrix m) {
        for (final Entry<Integer, Map<Integer, Double>> row : m.mValues.entrySet()) {
            final Integer rowIndex = row.getKey();

            if (rowIndex != null) {
                for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                    final Integer columnIndex = column.getKey();
                    set(rowIndex, columnIndex, get(rowIndex, columnIndex) - column.getValue());
                }
            }
        }

        return this;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(SparseRowMatrix.class.getSimpleName()).append("[\n");

        boolean first = true;
        // TreeMap copies print rows and columns in ascending index order.
        final Map<Integer, Map<Integer, Double>> values = new TreeMap<Integer, Map<Integer, Double>>(mValues);
        for (final Entry<Integer, Map<Integer, Double>> row : values.entrySet()) {
            final Integer rowIndex = row.getKey();

            if (first) {
                first = false;
            }
            else {
                builder.append(",\n");
            }

            builder.append(String.format(Locale.US, "%3d - [", rowIndex));

            boolean firstColumn = true;
            final Map<Integer, Double> rowMap = new TreeMap<Integer, Double>(row.getValue());
            for (final Entry<Integer, Double> column : rowMap.entrySet()) {
                final Integer columnIndex = column.getKey();

                if (firstColumn) {
                    firstColumn = false;
                }
                else {
                    builder.append(", ");
                }

                // Each entry prints as (column,value), for example (  4,-0.2500).
                builder.append(String.format(Locale.US, "(%3d,%7.4f)", columnIndex, column.getValue()));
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
     * Dense product with mRows rows and m's column count: for each stored row i and every column
     * j, it sums this row's entries times m.get(column, j). Rows of this with no entries are never
     * written.
     */
    public Matrix mul(final Matrix m) {
        final Matrix value = new Matrix(mRows, m.getColumns());
        for (final Entry<Integer, Map<Integer, Double>> row : mValues.entrySet()) {
            final int i = row.getKey();
            for (int j=0; j< m.getColumns(); j++) {
                double d = 0;
                for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                    d += column.getValue() * m.get(column.getKey().intValue(), j);
                }

                value.set(i, j, d);
            }
        }

        return value;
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

        SparseRowMatrix.set(mValues, row, column, value);
    }

    /**
     * Sizes the matrix from the last nonzero entry, not the array shape, so trailing zero rows and
     * columns vanish. Example: {{0,0},{3,0}} gives 2 rows and 1 column; an all-zero array gives 0
     * by 0. Null rows still advance the row index.
     */
    public SparseRowMatrix(final double[][] values) {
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

                            SparseRowMatrix.set(mValues, Integer.valueOf(r), Integer.valueOf(c), v);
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

    /**
     * Product with a column-stored matrix, each term fetched by m.get; writing a zero sum through
     * set stores nothing, so the result stays sparse. Work is stored rows times m's columns times
     * entries per row, whatever m's sparsity.
     */
    public SparseRowMatrix mul(final SparseColumnMatrix m) {
        final SparseRowMatrix value = new SparseRowMatrix(mRows, m.getColumns());
        for (final Entry<Integer, Map<Integer, Double>> row : mValues.entrySet()) {
            final int i = row.getKey();
            for (int j=0; j< m.getColumns(); j++) {
                double d = 0;
                for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                    d += column.getValue() * m.get(column.getKey().intValue(), j);
                }

                value.set(i, j, d);
            }
        }

        return value;
    }

    public void set(final int row, final int column, final double value) {
        set(Integer.valueOf(row), Integer.valueOf(column), value);
    }

    /**
     * Copies with the table's length and the matrix's column count, restoring dimensions the
     * double[][] constructor drops for trailing zeros.
     */
    public SparseRowMatrix(final Matrix matrix) {
        this(new SparseRowMatrix(matrix.getTable()), matrix.getTable().length, matrix.getColumns());
    }

    /**
     * Same loop as the SparseColumnMatrix product; here each m.get looks up m's row map.
     */
    public SparseRowMatrix mul(final SparseRowMatrix m) {
        final SparseRowMatrix value = new SparseRowMatrix(mRows, m.getColumns());
        for (final Entry<Integer, Map<Integer, Double>> row : mValues.entrySet()) {
            final int i = row.getKey();
            for (int j=0; j< m.getColumns(); j++) {
                double d = 0;
                for (final Entry<Integer, Double> column : row.getValue().entrySet()) {
                    d += column.getValue() * m.get(column.getKey().intValue(), j);
                }

                value.set(i, j, d);
            }
        }

        return value;
    }

    /**
     * Adopts the given map without copying; SparseColumnMatrix.transpose shares storage through
     * this.
     */
    SparseRowMatrix(final Map<Integer, Map<Integer, Double>> values, final int rows, final int columns) {
        mValues = values;

        mRows = rows;
        mColumns = columns;
    }

    public SparseRowMatrix(final int rows, final int columns) {
        this(new HashMap<Integer, Map<Integer, Double>>(), rows, columns);
    }

    /**
     * Bounds are the larger of the source's and the requested ones; concatRows grows a copy this
     * way.
     */
    public SparseRowMatrix(final SparseRowMatrix matrix, final int rows, final int columns) {
        mRows = Math.max(matrix.mRows, rows);
        mColumns = Math.max(matrix.mColumns, columns);

        // copy the inner maps too, so changes to the copy leave the source untouched
        mValues = new HashMap<Integer, Map<Integer, Double>>();
        for (final Entry<Integer, Map<Integer, Double>> row : matrix.mValues.entrySet()) {
            final Map<Integer, Double> rowValues = row.getValue();
            mValues.put(row.getKey(), rowValues == null ? null : new HashMap<Integer, Double>(rowValues));
        }
    }

    public SparseRowMatrix(final SparseRowMatrix matrix) {
        this(matrix, matrix.mRows, matrix.mColumns);
    }

    public SparseRowMatrix add(final SparseRowMatrix o) {
        return new SparseRowMatrix(this).addThis(o);
    }

    public int getColumns() {
        return mColumns;
    }

    public int getRows() {
        return mRows;
    }

    /**
     * Returns the live inner map, or null for a row with no entries; changing it changes this
     * matrix.
     */
    public Map<Integer, Double> getSparseRow(final Integer index) {
        return mValues.get(index);
    }

    /**
     * Builds a dense Matrix from the full table and calls invert then mul with vector, so memory
     * and time follow rows times columns rather than the number of stored entries.
     */
    public Matrix resolve(Matrix vector) {
        return new Matrix(getRows(), getColumns(), getTable()).invert().mul(vector);
    }

    public SparseRowMatrix sub(final SparseRowMatrix o) {
        return new SparseRowMatrix(this).subThis(o);
    }

    public SparseColumnMatrix toSparseColumnMatrix() {
        return new SparseColumnMatrix(ConvertUtils.revert(mValues), mRows, mColumns);
    }

	/**
	 * Reads the row-keyed map as column-keyed with the bounds swapped, giving the transpose
	 * without copying; the two matrices share the map.
	 */
	public SparseColumnMatrix transpose() {
		return new SparseColumnMatrix(mValues, mColumns, mRows);
	}

}
