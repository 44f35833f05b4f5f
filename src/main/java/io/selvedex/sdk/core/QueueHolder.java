/*
 * Keeps one static CommandQueue instance, created when the class is initialised.
 */
package io.selvedex.sdk.core;

public abstract class QueueHolder {
    public static final CommandQueue queue = new CommandQueue();
}
