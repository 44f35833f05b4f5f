package io.selvedex.sdk.domain.model;

/** Outcome of an SDK call: a Success with its value or an Error with its message. */
public abstract class Result<T> {
    public abstract boolean isSuccess();

    public T getValue() {
        return null;
    }

    public String getMessage() {
        return null;
    }
}
