package pl.jalbetor.lib.util.cache;

/**
 * Interface that defines that two level cache (see {@link TwoLevelLruCache})
 * value should be save to cache immediately after some set of changes, even if
 * none <code>put()</code> was called.
 */
public interface Modifiable {

    /**
     * Returns true if object is modified but not stored to cache.
     *
     * @return whether object is modified and not stored to cache
     */
    boolean isModified();

    /**
     * Clear modified attribute of the object. Should be
     * called during/before save to cache.
     */
    void clearModified();

}
