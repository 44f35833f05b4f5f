/*
 * Appends powers 1 to mDegree of each entry after a leading 1 in every row, with no cross terms
 * between entries.
 */
package pl.jalbetor.lib.util.math.converter;

public class PolynomialHConverter implements MatrixConverter
{

    private final int mDegree;

    public PolynomialHConverter ( int degree )
    {
        this.mDegree = degree;
    }

    public double[][] convert ( double[][] matrix )
    {
        final int w = matrix.length;
        // Width comes from row 0, so an empty matrix throws.
        final int h = matrix[0].length;
        final double[][] newMatrix = new double[w][mDegree * h + 1];
        for ( int row = 0; row < w; row++ )
        {
            newMatrix[row][0] = 1;
            for ( int i = 0; i < h; i++ )
            {
                double value = matrix[row][i];
                double dstVal = value;
                for ( int d = 0; d < mDegree; d++ )
                {
                    // Columns are grouped by power: for h=2 and degree 2, a row a, b becomes [1,
                    // a, b, a², b²].
                    newMatrix[row][d * h + i + 1] = dstVal;
                    dstVal *= value;
                }
            }
        }
        return newMatrix;
    }
}
