/*
 * Gives a map whose keys are held weakly, backed by a caller-supplied map keyed by WeakKey. Keys
 * stored by put() register with one reference queue, and most public operations first call poll(),
 * which drains the queue and drops entries whose keys were collected. Lookups wrap the argument in
 * a temporary WeakKey that has no queue. The key, value and entry views pass size and clear to
 * this map and walk the backing entries through HashIterator, which converts each entry with an
 * EntryType strategy.
 */
package pl.jalbetor.lib.lang;

import java.lang.ref.ReferenceQueue;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import pl.jalbetor.lib.util.log.Log;

/**
 * Map build on top of another map to have functionality
 * substituting java build in WeakHashMap without it's disadvantages.
 */
public class WeakMapFromMap<K, V> extends AbstractMap<K, V> {
    /**
     * Strategy that turns one backing entry into the element a view yields: its key referent, its
     * value, or a new entry.
     */
    private interface EntryType<R, K, V> {
        R get(final Entry<WeakKey<K>, V> entry);
    }

    /**
     * Iterator shared by all three views; it walks the backing entry set directly, so remove()
     * deletes from the backing map.
     */
    private class HashIterator<R> implements Iterator<R> {
        private final EntryType<R, K, V> mType;
        private final Iterator<Entry<WeakKey<K>, V>> mIterator;

        public HashIterator(final EntryType<R, K, V> type) {
            mType = type;
            mIterator = WeakMapFromMap.getMap(WeakMapFromMap.this).entrySet().iterator();
        }

        @Override
        public boolean hasNext() {
            return mIterator.hasNext();
        }

        @Override
        public R next() {
            // A null result, such as the key of an entry whose referent was collected but not yet
            // polled, is skipped while further entries remain.
            R entry = mType.get(mIterator.next());

            while (entry == null && mIterator.hasNext()) {
                entry = mType.get(mIterator.next());
            }
            return entry;
        }

        @Override
        public void remove() {
            mIterator.remove();
        }
    }

    private final Set<K> mKeySet = new AbstractSet<K>() {
        @Override
        public boolean remove(final Object object) {
            return WeakMapFromMap.this.remove(object) != null;
        }

        @Override
        public int size() {
            return WeakMapFromMap.this.size();
        }

        @Override
        public void clear() {
            WeakMapFromMap.this.clear();
        }

        @Override
        public boolean contains(final Object object) {
            return containsKey(object);
        }

        @Override
        public Iterator<K> iterator() {
            return new HashIterator<K>(
                    new EntryType<K, K, V>() {
                        @Override
                        public K get(final Entry<WeakKey<K>, V> entry) {
                            return entry.getKey().get();
                        }
                    });
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object[] toArray() {
            // Copies through the iterator, dropping the nulls it can yield for collected keys;
            // size() is only a capacity hint, since the count may shrink.
            Collection<Object> collection = new ArrayList<Object>(size());
            for (Object object : this) {
                if (object != null) {
                    collection.add(object);
                }
            }
            return collection.toArray();
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T[] toArray(final T[] contents) {
            Collection<Object> collection = new ArrayList<Object>(size());
            for (Object object : this) {
                if (object != null) {
                    collection.add(object);
                }
            }
            return collection.toArray(contents);
        }
    };

    private final Collection<V> mValuesCollection = new AbstractCollection<V>() {
        @Override
        public Iterator<V> iterator() {
            return new HashIterator<V>(new EntryType<V, K, V>() {
                @Override
                public V get(final Entry<WeakKey<K>, V> entry) {
                    return entry.getValue();
                }
            });
        }

        @Override
        public boolean contains(final Object object) {
            return containsValue(object);
        }

        @Override
        public void clear() {
            WeakMapFromMap.this.clear();
        }

        @Override
        public int size() {
            return WeakMapFromMap.this.size();
        }
    };

    private final Set<Entry<K, V>> mEntrySet = new AbstractSet<Entry<K, V>>() {
        @Override
        public boolean contains(final Object object) {
            try {
                // Matches only a Map.Entry with a non-null key and value, since put never stores
                // nulls; the value is compared with the backing lookup done through a queue-less
                // WeakKey.
                if (object == null || !(object instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry<K, V> entry = (Map.Entry<K, V>) object;
                K key = entry.getKey();
                if (key != null) {
                    V value = entry.getValue();
                    if (value != null) {
                        WeakKey<K> wkey = new WeakKey<K>(key);
                        return LangUtils.equals(value, WeakMapFromMap.getMap(WeakMapFromMap.this).get(wkey));
                    }

                }
            } catch (final ClassCastException exception) {
                Log.e(exception);
            }
            return false;
        }

        @Override
        public boolean remove(final Object object) {
            // contains() shows a matching entry exists; the backing entries are then scanned
            // linearly to find and delete it, comparing each live referent with the given key.
            if (contains(object)) {
                poll();
                final Map.Entry<K, V> entry = (Map.Entry<K, V>) object;
                final K key = entry.getKey();
                final V value = entry.getValue();
                final Iterator<Entry<WeakKey<K>, V>> iterator =
                        WeakMapFromMap.getMap(WeakMapFromMap.this).entrySet().iterator();
                while (iterator.hasNext()) {
                    final Entry<WeakKey<K>, V> localEntry = iterator.next();
                    if (LangUtils.equals(key, localEntry.getKey().get())
                            && LangUtils.equals(value, localEntry.getValue())) {
                        iterator.remove();
                        // Return true without re-poll 
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public int size() {
            return WeakMapFromMap.this.size();
        }

        @Override
        public void clear() {
            WeakMapFromMap.this.clear();
        }

        @Override
        public Iterator<Entry<K, V>> iterator() {
            return new HashIterator<Entry<K, V>>(new EntryType<Entry<K, V>, K, V>() {
                @Override
                public Entry<K, V> get(final Entry<WeakKey<K>, V> entry) {
                    return new MapEntry<K, V>(entry.getKey().get(), entry.getValue());
                }
            });
        }
    };

    /**
     * Receives the WeakKeys created by put() once their referents are collected; only poll()
     * drains it.
     */
    private final ReferenceQueue<K> mReferenceQueue;
    private final Map<WeakKey<K>, V> mMap;

    /**
     * Constructor.
     */
    public WeakMapFromMap(final Map<WeakKey<K>, V> map) {
        // The given map is used directly as the backing store, so entries added to it elsewhere
        // are seen here.
        mMap = map;
        mReferenceQueue = new ReferenceQueue<K>();
    }

    @Override
    public void clear() {
        // The queue is not drained here; keys of cleared entries that are enqueued later are
        // removed by poll() as no-ops.
        mMap.clear();
    }

    @Override
    public boolean containsKey(final Object object) {
        poll();
        if (object == null) {
            return false;
        }
        try {
            // The temporary WeakKey has the argument's hash and compares through its referent, so
            // it finds the stored key; having no queue, it never shows up in poll().
            return mMap.containsKey(new WeakKey<K>((K) object));
        } catch (final ClassCastException exception) {
            // just be silent
            return false;
        }
    }

    @Override
    public boolean containsValue(final Object object) {
        poll();
        // Null values are never stored, so null is reported absent without a lookup.
        return object != null && mMap.containsValue(object);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        // Purges before returning the shared view; the view purges again only through its size()
        // and remove().
        poll();
        return mEntrySet;
    }

    @Override
    public V get(final Object object) {
        poll();
        if (object == null) {
            return null;
        }
        try {
            return mMap.get(new WeakKey<K>((K) object));
        } catch (final ClassCastException exception) {
            // just be silent
            return null;
        }
    }

    @Override
    public boolean isEmpty() {
        // Goes through size() so collected entries are purged before counting.
        return size() == 0;
    }

    @Override
    public Set<K> keySet() {
        poll();
        return mKeySet;
    }

    /**
     * Removes entries whose keys have been garbage collected.
     */
    /*package*/ void poll() {
        // Each polled WeakKey is removed from the backing map; this relies on the map matching it
        // by identity, since a cleared WeakKey equals only itself.
        WeakKey<K> key;
        while ((key = (WeakKey<K>) mReferenceQueue.poll()) != null) {
            mMap.remove(key);
        }
    }

    @Override
    public V put(final K key, final V value) {
        poll();
        // A null key or value is dropped and null is returned, as if nothing was mapped; stored
        // keys get the queue so poll() notices their collection.
        return (key == null || value == null) ? null
                : mMap.put(new WeakKey<K>(key, mReferenceQueue), value);
    }

    @Override
    public void putAll(final Map<? extends K, ? extends V> map) {
        // super.putAll iterates the given entries and calls put() for each, so nulls are skipped
        // there too.
        if (map.entrySet() != null) {
            super.putAll(map);
        }
    }

    @Override
    public V remove(final Object object) {
        poll();
        if (object == null) {
            return null;
        }
        try {
            return mMap.remove(new WeakKey<K>((K) object));
        } catch (final ClassCastException exception) {
            // We can safely just return null when wrong class passes
            return null;
        }
    }

    @Override
    public int size() {
        poll();
        // Purged first, but a key collected after poll() still counts until the next call.
        return mMap.size();
    }

    @Override
    public Collection<V> values() {
        poll();
        return mValuesCollection;
    }

    /*package*/ static Map getMap(WeakMapFromMap map) {
        // Static accessor that lets the inner iterator and entry view reach the backing map as a
        // raw Map.
        return map.mMap;
    }
}
