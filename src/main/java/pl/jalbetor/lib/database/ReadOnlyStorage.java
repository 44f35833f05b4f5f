/*
 * Declares a read-only lookup returning one value of type T per key.
 */
package pl.jalbetor.lib.database;

public interface ReadOnlyStorage<K, T> {

   public T get( K key );
}
