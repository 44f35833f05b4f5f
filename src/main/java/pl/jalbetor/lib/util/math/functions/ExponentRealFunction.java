/*
 * Real function returning e raised to the argument.
 */
package pl.jalbetor.lib.util.math.functions;

public class ExponentRealFunction implements RealFunction
{

    @Override
    public double evaluate ( double x )
    {
        return Math.exp ( x );
    }
}
