package pl.jalbetor.lib.util.cache;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Entries are weighed by sizeOf, and least recently used entries are evicted once the total
 * exceeds maxSize. entryRemoved and create run outside the lock.
 */
public class LruCache<K, V> implements Cache<K, V> {

    private final Map<K, V> mMap;
    private final int mMaxSize;
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private int missCount;
    private int putCount;
    private int size;

    public LruCache(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.mMaxSize = maxSize;
        // Access order: get moves an entry to the end, so iteration starts at the least recently
        // used entry.
        this.mMap = new LinkedHashMap<K, V>(0, 0.75f, true);
    }

    private synchronized V getFromMap(K key) {
        V mapValue;
        mapValue = mMap.get(key);
        if (mapValue != null) {
            hitCount++;
        } else {
            missCount++;
        }
        return mapValue;
    }

    private synchronized V putCreatedToMap(K key, V value) {
        createCount++;
        // create() runs outside the lock, so another thread may have stored this key in the
        // meantime.
        V previous = mMap.put(key, value);
        if (previous != null) {
            // There was a conflict so undo that last put
            mMap.put(key, previous);
        } else {
            size += safeSizeOf(key, value);
        }
        return previous;
    }

    private synchronized V putToMap(K key, V value) {
        V previous;
        putCount++;
        // Net change is the new size minus the replaced size, e.g. an old entry of 3 and a new one
        // of 5 add 2.
        size += safeSizeOf(key, value);
        previous = mMap.put(key, value);
        if (previous != null) {
            size -= safeSizeOf(key, previous);
        }
        return previous;
    }

    private synchronized Map.Entry<K, V> removeIfFull(int maxSize) {
        // A negative total, or a nonzero total with no entries, means sizeOf gave different
        // results for the same entry.
        if (size < 0 || (mMap.isEmpty() && size != 0)) {
            throw new IllegalStateException(getClass().getName()
                    + ".sizeOf() is reporting inconsistent results!");
        }

        // Returning null ends the trimToSize loop.
        if (size <= maxSize || mMap.isEmpty()) {
            return null;
        }

        // The first entry in access order is the least recently used one.
        Map.Entry<K, V> toEvict = mMap.entrySet().iterator().next();
        if (toEvict == null) {
            return null;
        }
        final K key = toEvict.getKey();

        mMap.remove(key);
        size -= safeSizeOf(key, toEvict.getValue());
        evictionCount++;
        return toEvict;
    }

    /**
     * sizeOf must not be negative and must return the same value for an entry each time it is
     * asked.
     */
    private int safeSizeOf(K key, V value) {
        int result = sizeOf(key, value);
        if (result < 0) {
            throw new IllegalStateException(
                    "Negative size: " + key + "=" + value);
        }
        return result;
    }

    /**
     * Evicts one entry per lock acquisition and calls entryRemoved without holding the lock.
     */
    private void trimToSize(int maxSize) {
        Map.Entry<K, V> toEvict;
        while ((toEvict = removeIfFull(maxSize)) != null) {
            entryRemoved(true, toEvict.getKey(), toEvict.getValue(), null);
        }
    }

    /**
     * Gets the value for {@code key} from this cache if the key is present. On cache miss,
     * calls {@link #create} and returns the created value. When both key-value pair were cached
     * older value is returned.
     */
    @Override
    public V get(K key) {
        // Null keys are rejected because a null value means a miss.
        Objects.requireNonNull(key, "key == null");
        V value;
        value = getFromMap(key);

        if (value != null) {
            return value;
        }

        // Not synchronized, so concurrent misses on one key may each call create.
        value = create(key);

        if (value == null) {
            return null;
        }

        // If another value got in first, the created value is reported through entryRemoved as the
        // old value and the stored one is returned.
        V previous = putCreatedToMap(key, value);
        if (previous != null) {
            entryRemoved(false, key, value, previous);
            value = previous;
        } else {
            // Only a new insert increases size, so trimming is needed only on this path.
            trimToSize(mMaxSize);
            return value;
        }
        return value;
    }

    /**
     * Caches creates {@code key -> value}. Returns the previous value mapped by
     * {@code key}. Call to this method may also causing eviction of already stored values
     * if they do not fit the {@link #mMaxSize}.
     */
    @Override
    public V put(K key, V value) {
        // Nulls are rejected because null stands for "absent" in get and in return values.
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        V previous;

        previous = putToMap(key, value);

        if (previous != null) {
            entryRemoved(false, key, previous, value);
        }

        // Runs on replacement too, since the new value may weigh more than the old one.
        trimToSize(mMaxSize);
        return previous;
    }

    public V remove(K key) {
        Objects.requireNonNull(key, "key == null");
        V previous;

        previous = removeFromMap(key);

        if (previous != null) {
            entryRemoved(false, key, previous, null);
        }
        return previous;
    }

    /**
     * Unlike remove, this does not call entryRemoved.
     */
    public synchronized V removeFromMap(K key) {
        V previous;
        previous = mMap.remove(key);
        if (previous != null) {
            size -= safeSizeOf(key, previous);
        }
        return previous;
    }

    @Override
    public final synchronized String toString() {
        final int hitRate;
        int accesses = hitCount + missCount;
        if (accesses != 0) {
            // Integer percentage rounded down, e.g. 2 hits out of 3 accesses gives 66.
            hitRate = 100 * hitCount / accesses;
        } else {
            hitRate = 0;
        }
        // size here is the entry count, not the sizeOf total.
        return String.format(Locale.US, "LruCache[maxSize=%d, size=%d, hits=%d, misses=%d, hitRate=%d%%]",
                mMaxSize, mMap.size(), hitCount, missCount, hitRate);
    }

    public final synchronized String toStringFull() {
        final StringBuilder builder = new StringBuilder("LruCache[");
        for (Map.Entry<K, V> e : mMap.entrySet()) {
            builder.append(e.getKey().toString());
            builder.append(",");
        }
        // Drops the trailing comma.
        if (!mMap.isEmpty()) {
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Creates a value for {@code key}. This can be used to lazily load data associated with key
     * when cache eviction causes imbalance. This method should always return quickly since
     * it affects {@link #get}. The default implementation returns {@code null}.
     */
    protected V create(K key) {
        return null;
    }

    public final synchronized int createCount() {
        return createCount;
    }

    /**
     * Called after removal without the lock held; evicted is true only when trimming.
     */
    protected void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
    }

    /**
     * Clears the cache, calling {@link #entryRemoved} on each removed entry.
     */
    @Override
    public final void evictAll() {
        // The total is never below 0, so a limit of -1 evicts every entry.
        trimToSize(-1);
    }

    public final synchronized int evictionCount() {
        return evictionCount;
    }

    public final synchronized int hitCount() {
        return hitCount;
    }

    public final synchronized int maxSize() {
        return mMaxSize;
    }

    public final synchronized int missCount() {
        return missCount;
    }

    public final synchronized int putCount() {
        return putCount;
    }

    public final synchronized int size() {
        return size;
    }

    /**
     * With the default weight of 1, maxSize is an entry count.
     */
    protected int sizeOf(K key, V value) {
        return 1;
    }

    /**
     * A copy, so iterating it does not change the cache's access order.
     */
    public final synchronized Map<K, V> snapshot() {
        return new LinkedHashMap<>(mMap);
    }
}
