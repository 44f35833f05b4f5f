/*
 * A callback taking one long; andThen rejects a null after and wraps both consumers in a y_2.
 */
package j$.util.function;

import java.util.Objects;

public interface LongConsumer {
    void accept(long value);

    default LongConsumer andThen(LongConsumer after) {
        Objects.requireNonNull(after);
        return new y_2(this, after);
    }
}
