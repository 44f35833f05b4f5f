/*
 * Exposes one process-wide ObserverHub, created when this class is first loaded.
 */
package io.selvedex.sdk.core;

public abstract class ObserverHubHolder {
    public static final ObserverHub observerHub = new ObserverHub();
}
