package pl.jalbetor.lib.lang;

/**
 * Extended HashSet with weak elements.
 * 
 * @see pl.jalbetor.lib.lang.WeakMapFromMap
 */
public class WeakConcurrentHashSet<E> extends SetFromMap<E> {
    private static final long serialVersionUID = 7932173901589707184L;

    /**
     * Default constructor.
     */
    public WeakConcurrentHashSet() {
        // Backed by a weak-keyed map, so elements vanish once their referents are collected.
        super(new WeakConcurrentHashMap<>());
    }
}
