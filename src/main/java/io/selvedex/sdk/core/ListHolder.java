/*
 * Keeps one static ObserverList instance, created when the class is initialised.
 */
package io.selvedex.sdk.core;

public abstract class ListHolder {
    public static final ObserverList list = new ObserverList();
}
