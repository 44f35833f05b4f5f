package io.selvedex.sdk.push;

/**
 * The controller as the in-app message code reaches it: submit takes an action code (ActionNames;
 * 10 = LOG_EVENT) and its arguments.
 */
public interface SdkMarker {
    void submit(int customerAction, Object... customerArgs);
}
