/*
 * A callback taking one double; andThen rejects a null after and wraps both consumers in an f_2.
 */
package j$.util.function;

import java.util.Objects;

public interface DoubleConsumer {
    void accept(double value);

    default DoubleConsumer andThen(DoubleConsumer after) {
        Objects.requireNonNull(after);
        return new f_2(this, after);
    }
}
