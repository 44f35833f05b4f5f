/*
 * A Group whose elements can also be scaled by a value of type K.
 */
package pl.jalbetor.lib.util.math.algebra;

public interface Module<T, K> extends Group<T> {

    public T mul(K f);
}
