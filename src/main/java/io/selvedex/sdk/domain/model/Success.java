/*
 * Successful Result built through the factories; empty() and of(null) hold the same contents, so a
 * null value cannot tell them apart.
 */
package io.selvedex.sdk.domain.model;

/** A successful outcome holding its value (possibly none). */
public final class Success<T> extends Result<T> {
    public final T value;

    private Success(T value) {
        this.value = value;
    }

    public static <T> Success<T> of(T value) {
        return new Success<>(value);
    }

    public static <T> Success<T> empty() {
        return new Success<>(null);
    }

    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public T getValue() {
        // getMessage is not overridden, so it stays null for a success.
        return value;
    }

    @Override
    public String toString() {
        return "Success(" + value + ")";
    }
}
