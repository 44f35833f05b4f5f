/*
 * Real function 1/x; x = 0 gives a signed infinity under double division.
 */
package pl.jalbetor.lib.util.math.functions;

public class ReciprocalRealFunction implements RealFunction {

    public ReciprocalRealFunction() {

    }

    @Override
    public double evaluate( double x ) {
        return 1 / x;
    }

}
