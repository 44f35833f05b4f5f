package pl.jalbetor.lib.util.cache;

/**
 * Factory for creating object "from nothing" before deserialization.
 */
public interface SerializableToCacheFactory<V> {

    V create();
}
