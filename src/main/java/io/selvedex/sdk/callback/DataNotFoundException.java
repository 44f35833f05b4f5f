package io.selvedex.sdk.callback;

/**
 * Exception to throw when cannot find data.
 * Getter with default value, silently catch, return default value.
 * Strict Getter, throw exception, catch and return null.
 */
public final class DataNotFoundException extends Exception {}
