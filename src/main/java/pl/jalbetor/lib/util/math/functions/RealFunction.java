/*
 * Contract for a function that maps a double argument to a double value.
 */
package pl.jalbetor.lib.util.math.functions;

public interface RealFunction {

    double evaluate( double x );

}
