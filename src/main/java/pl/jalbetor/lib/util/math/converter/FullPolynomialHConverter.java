/*
 * Expands each row into all monomials of its entries up to mDegree, grouped by degree after a
 * leading 1. For example, entries a, b at degree 2 give [1, a, b, a², ab, b²]. Monomial counts per
 * degree fix each block's offset, and then each row is filled one variable at a time.
 */
package pl.jalbetor.lib.util.math.converter;

public class FullPolynomialHConverter implements MatrixConverter
{

    private final int mDegree;

    public FullPolynomialHConverter ( int degree )
    {
        this.mDegree = degree;
    }

    public double[][] convert ( double[][] matrix )
    {
        final int w = matrix.length;
        // Width comes from row 0 only, so an empty matrix throws, and so does any later row
        // shorter than row 0.
        final int h = matrix[0].length;

        // number of monomials of each degree in h variables
        final int[] rowLength = new int[mDegree + 1];
        rowLength[0] = 1;
        for ( int j = 1; j <= mDegree; j++ )
        {
            rowLength[j] = 0;
        }
        for ( int i = 0; i<h; i++ )
        {
            for ( int j = 1; j <= mDegree; j++ )
            {
                rowLength[j] += rowLength[j-1];
            }
        }

        // offset of each degree's block in the output row
        final int[] rowStart = new int[mDegree + 1];
        rowStart[0] = 0;
        for ( int j = 1; j <= mDegree; j++ )
        {
            rowStart[j] = rowStart[j-1] + rowLength[j-1];
        }

        final int length = rowStart[mDegree] + rowLength[mDegree];

        final double[][] newMatrix = new double[w][length];
        for ( int row = 0; row < w; row++ )
        {

            // Reset so rowLength counts only the monomials filled so far in this row; rowLength[0]
            // stays 1 for the constant term.
            for ( int j = 1; j <= mDegree; j++ )
            {
                rowLength[j] = 0;
            }


            final double[] srcRow = matrix[row];
            final double[] dstRow = newMatrix[row];

            dstRow[0] = 1;
            for ( int i = 0; i < h; i++ )
            {
                final double value = srcRow[i];

                // Ascending j lets degree j build on degree j-1 terms that already include this
                // value, so each new monomial ends in the current variable and none repeats.
                for ( int j = 1; j <= mDegree; j++ )
                {
                    for ( int q = 0; q < rowLength[j-1]; q++ )
                    {
                        dstRow[rowStart[j]+rowLength[j]+q] = dstRow[rowStart[j-1]+q] * value;
                    }
                    rowLength[j] += rowLength[j-1];
                }
            }
        }

        return newMatrix;

    }
}
