/*
 * Represents a ratio of two polynomials, numerator first, and evaluates it at a real or complex
 * point by dividing the two polynomial values. Neither derivative nor mul simplifies the result;
 * reduce divides both parts by their greatest common divisor.
 */
package pl.jalbetor.lib.util.math.functions;

import pl.jalbetor.lib.util.math.Complex;
import pl.jalbetor.lib.util.math.algebra.Rational;

public class RationalFunction extends Rational<PolynomialRealFunction> implements RealFunction, ComplexFunction {

    private static final double NEAR_ZERO = 1e-9;

    /**
     * Returns 0/1, built anew on each call.
     */
    public static RationalFunction getZero() {
        return new RationalFunction( PolynomialRealFunction.ZERO, PolynomialRealFunction.createConstFunction(1) );
    }

    public RationalFunction( PolynomialRealFunction first, PolynomialRealFunction second ) {
        super(first, second);
    }

    /**
     * Quotient rule (n'd - nd')/d^2, with the denominator squared rather than reduced.
     */
    public RationalFunction derivative() {
        return new RationalFunction(
                getNumerator().derivative().mul(getDenominator()).sub(getNumerator().mul(getDenominator().derivative())),
                getDenominator().mul(getDenominator())
        );
    }

    @Override
    public double evaluate( double x ) {
        return getNumerator().evaluate( x ) / getDenominator().evaluate( x );
    }

    /**
     * A scale within 1e-9 of zero returns getZero and drops the denominator; otherwise only the
     * numerator is scaled.
     */
    public RationalFunction mul( double scale ) {
        if( Math.abs( scale ) <= NEAR_ZERO ) {
            return getZero();
        } else {
            return new RationalFunction(getNumerator().mul( scale ), getDenominator());
        }
    }

    /**
     * Keeps only the quotient of each division by the gcd, discarding remainders.
     */
    public RationalFunction reduce() {
        PolynomialRealFunction gcd = getNumerator().getGreatestCommonDivisor( getDenominator() );

        return new RationalFunction(
                getNumerator().longDivision( gcd ).getFirst(),
                getDenominator().longDivision( gcd ).getFirst()
        );
    }

    public int getDegree() {
        return Math.max( getNumerator().getDegree(), getDenominator().getDegree() );
    }

    @Override
    public Complex evaluate( Complex x ) {
        return getNumerator().evaluate( x ).div(getDenominator().evaluate( x ));
    }
}
