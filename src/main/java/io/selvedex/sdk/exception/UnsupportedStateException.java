package io.selvedex.sdk.exception;

/** Thrown by a SelveDexApi state for a call it does not take (e.g. before initialize finished). */
public final class UnsupportedStateException extends DispatchException {
}
