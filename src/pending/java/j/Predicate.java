/*
 * Tests one value of type T; and and or reject a null other and pass J the flag 0 or 1, while
 * negate passes b_2 the flag 2.
 */
package j$.util.function;

import java.util.Objects;

public interface Predicate<T> {
    boolean test(T t);

    default Predicate<T> and(Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return new J(this, other, 0);
    }

    default Predicate<T> negate() {
        return new b_2(this, 2);
    }

    default Predicate<T> or(Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return new J(this, other, 1);
    }
}
