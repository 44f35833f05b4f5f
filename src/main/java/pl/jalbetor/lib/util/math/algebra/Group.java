/*
 * The additive group operations: sum, difference and negation, each returning T.
 */
package pl.jalbetor.lib.util.math.algebra;

public interface Group<T> {

    public T add(T f);

    public T sub(T f);

    public T negate();
}
