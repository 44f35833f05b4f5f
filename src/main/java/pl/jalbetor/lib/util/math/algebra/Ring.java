/*
 * A Group that adds multiplication of two elements of type T.
 */
package pl.jalbetor.lib.util.math.algebra;

public interface Ring<T> extends Group<T> {

    public T mul(T f);
}
