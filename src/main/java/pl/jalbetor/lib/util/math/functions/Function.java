/*
 * Generic single-argument function mapping a T to an R.
 */
package pl.jalbetor.lib.util.math.functions;

public interface Function<T, R>
{
    public R evaluate ( T x );
}
