/*
 * Read-only storage extended with put and evictAll; get is redeclared from it.
 */
package pl.jalbetor.lib.util.cache;

import pl.jalbetor.lib.database.ReadOnlyStorage;

public interface Cache<K, V> extends ReadOnlyStorage<K, V> {

    void evictAll();

    @Override
    V get(K key);

    V put(K key, V value);
}
