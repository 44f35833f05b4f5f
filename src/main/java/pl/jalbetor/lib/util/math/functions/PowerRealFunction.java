/*
 * Real power function x^exponent, computed with Math.pow using an exponent fixed at construction.
 */
package pl.jalbetor.lib.util.math.functions;

public class PowerRealFunction implements RealFunction {

    private final double mExponent;

    public PowerRealFunction( double exponent ) {
        this.mExponent = exponent;
    }

    @Override
    public double evaluate( double x ) {
        return Math.pow( x, mExponent );
    }

}
