/*
 * Keeps one static ObserverNotifier instance, created when the class is initialised.
 */
package io.selvedex.sdk.core;

public abstract class NotifierHolder {
    public static final ObserverNotifier notifier = new ObserverNotifier();
}
