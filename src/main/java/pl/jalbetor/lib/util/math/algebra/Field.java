/*
 * A Ring that also allows division and reciprocals, implemented by Rational.
 */
package pl.jalbetor.lib.util.math.algebra;

public interface Field<T> extends Ring<T> {
	
    public T div(T f);

    public T reciprocal();
}
