/*
 * Contract for mapping one double[][] matrix to another.
 */
package pl.jalbetor.lib.util.math.converter;

public interface MatrixConverter
{
    double[][] convert ( double[][] matrix );
}
