/*
 * Called by DataRegistry.put with the previous entry, or null, and its replacement.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.key.PersistentParam;

public interface DataObserver {
    void onChanged(PersistentParam oldValue, PersistentParam newValue);
}
