/*
 * Holds a mutable list of IObserver instances; ListHolder exposes one static instance.
 */
package io.selvedex.sdk.core;

import java.util.ArrayList;

public final class ObserverList {
    public final ArrayList<io.selvedex.sdk.component.IObserver> observers = new ArrayList<>();
}
