/*
 * Declares an empty final class with no state; UserPropertyStore holds an instance of it.
 */
package io.selvedex.sdk.core;

public final class LogTag {}
