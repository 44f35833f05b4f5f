package io.selvedex.sdk.exception;

/** An action that the SDK's current state cannot run yet; ActionDispatcher keeps it for later. */
public class DispatchException extends RuntimeException {
}
