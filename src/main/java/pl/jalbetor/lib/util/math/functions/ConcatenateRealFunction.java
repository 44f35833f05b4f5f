/*
 * Composes real functions, passing each result to the next in array order; with none given,
 * evaluate returns x unchanged.
 */
package pl.jalbetor.lib.util.math.functions;

public class ConcatenateRealFunction implements RealFunction
{

    final RealFunction[] mFunctions;

    public ConcatenateRealFunction ( RealFunction... functions )
    {
        this.mFunctions = functions;
    }

    public double evaluate ( double x )
    {
        double value = x;
        for ( RealFunction function : mFunctions ){
            value = function.evaluate(value);
        }
        return value;
    }
}
