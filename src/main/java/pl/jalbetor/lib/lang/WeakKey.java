/*
 * Wraps a map key in a weak reference while keeping its hash code and text, so the key can still
 * be found in a hash map and printed after its referent has been collected.
 */
package pl.jalbetor.lib.lang;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * WeakKey is key in WeakHashMap mechanism.
 */
public class WeakKey<K> extends WeakReference<K> {
    private final int mHash;
    private final String mName;

    /**
     * Used for stored keys: once the referent is collected, this reference is put on the queue so
     * the owning map can remove it.
     */
    WeakKey(final K obj, final ReferenceQueue<K> queue) {
        super(obj, queue);
        mHash = obj.hashCode();
        mName = obj.toString();
    }

    WeakKey(final K obj) {
        super(obj);
        mHash = obj.hashCode();
        mName = obj.toString();
    }

    @Override
    public boolean equals(final Object other) {
        boolean res = true;
        if (this == other) {
            return true;
        } else if (other == null || other.getClass() != this.getClass()) {
            return false;
        }
        // A cleared key equals only itself, which the identity check above already covers.
        final K key = get();
        if (key == null) {
            return false;
        }
        Object otherKey = ((WeakKey) other).get();
        if (otherKey == null) {
            return false;
        }
        if (key != otherKey) {
            if (key.equals(otherKey)) {
                return true;
            } else {
                res = false;
            }
        }
        return res;
    }

    @Override
    public int hashCode() {
        return mHash;
    }

    @Override
    public String toString() {
        final K key = get();

        if (key == null) {
            return mName + "(null)";
        }

        return mName;
    }
}
