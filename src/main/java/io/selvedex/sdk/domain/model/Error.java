/*
 * Failed Result built only through the of factories; getValue stays the inherited null, and
 * isSuccess is always false.
 */
package io.selvedex.sdk.domain.model;

/** A failed outcome holding its message. */
public final class Error<T> extends Result<T> {
    public final String message;

    private Error(String message) {
        this.message = message;
    }

    public static <T> Error<T> of(String message) {
        return new Error<>(message);
    }

    public static <T> Error<T> of(Throwable cause) {
        // Only the cause's toString text is kept and its stack trace is dropped; a null cause
        // gives the message "null".
        return new Error<>(String.valueOf(cause));
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Error(" + message + ")";
    }
}
