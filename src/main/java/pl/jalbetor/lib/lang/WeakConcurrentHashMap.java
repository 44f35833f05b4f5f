package pl.jalbetor.lib.lang;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Extended ConcurrentHashMap with weak keys.
 * 
 * @see pl.jalbetor.lib.lang.WeakMapFromMap
 */
public class WeakConcurrentHashMap<K, V> extends WeakMapFromMap<K, V> {
    /**
     * Default constructor.
     */
    public WeakConcurrentHashMap() {
        // Nulls never reach the ConcurrentHashMap, because put drops them first.
        super(new ConcurrentHashMap<WeakKey<K>, V>());
    }
}
