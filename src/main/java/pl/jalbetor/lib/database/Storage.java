package pl.jalbetor.lib.database;

/**
 * Writable storage of elements T keyed by K; put and update take the whole element, while remove
 * takes only its key.
 */
public interface Storage<K, T> extends ReadOnlyStorage<K, T> {
    /**
     * Put an object into Storage
     *
     * @param element element
     */
    public void put(T element);

    /**
     * Update an object in Storage
     *
     * @param element element
     */
    void update(T element);

    /**
     * Remove an object with particular id
     *
     * @param id Object's id
     */
    public void remove(K id);

    /**
     * Remove all objects from storage.
     */
    public void clear();

}
