/*
 * Base for senders that wrap a key, a value and a persistence flag in a PersistentParam, tagged
 * with the concrete subclass name, and put it on the shared registry.
 */
package io.selvedex.sdk.device;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.key.PersistentParam;
import io.selvedex.sdk.key.StorageKey;

public abstract class BaseEventSender {

    public final DataRegistry eventQueue;

    public BaseEventSender(DataRegistry eventQueue) {
        this.eventQueue = eventQueue;
    }

    public final void sendEvent(StorageKey key, String value, boolean persistent) {
        eventQueue.put(new PersistentParam(key, value, 5,
                getClass().getName(), persistent));
    }

}
