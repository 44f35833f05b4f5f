/*
 * Column-wise version of the row expansion: each column gets a leading 1, followed by powers 1 to
 * mDegree of its entries.
 */
package pl.jalbetor.lib.util.math.converter;

public class PolynomialVConverter implements MatrixConverter
{

    private final int mDegree;

    public PolynomialVConverter ( int degree )
    {
        this.mDegree = degree;
    }

    public double[][] convert ( double[][] matrix )
    {
        final int w = matrix.length;
        final int h = matrix[0].length;
        final double[][] newMatrix = new double[w * mDegree + 1][h];
        // Here row walks columns: for column entries a, b and degree 2, the output column is 1, a,
        // b, a², b².
        for ( int row = 0; row < h; row++ )
        {
            newMatrix[0][row] = 1;
            for ( int i = 0; i < w; i++ )
            {
                double value = matrix[i][row];
                double dstVal = value;
                for ( int d = 0; d < mDegree; d++ )
                {
                    newMatrix[d * w + i + 1][row] = dstVal;
                    dstVal *= value;
                }
            }
        }
        return newMatrix;
    }
}
