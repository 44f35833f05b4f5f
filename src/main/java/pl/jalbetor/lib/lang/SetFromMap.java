/*
 * Adapts a Map<E, Boolean> into a Set. Changes go through the map, while reads, iteration and
 * equality go through the map's key-set view, so the set and the map stay in step.
 */
package pl.jalbetor.lib.lang;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SetFromMap<E> extends AbstractSet<E> implements Serializable {

	private static final long serialVersionUID = 9186198832274812547L;
	// field name is part of the serialized form
	private final Map<E, Boolean> m;
	/**
	 * Key-set view of m. It is transient, so readObject rebuilds it once the map has been
	 * restored.
	 */
	private transient Set<E> mBackingSet;

	public SetFromMap(Map<E, Boolean> map) {
		this.m = map;
		mBackingSet = map.keySet();
	}

	public static <E> Set<E> newSetFromMap(Map<E, Boolean> map) {
		// Requires an empty map, so the new set starts without members.
		if (!map.isEmpty())
			throw new IllegalArgumentException();
		return new SetFromMap<E>(map);
	}

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		mBackingSet = m.keySet();
	}

	@Override
	public Object[] toArray() {
		return mBackingSet.toArray();
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return mBackingSet.toArray(array);
	}

	@Override
	public boolean add(E object) {
		// Values are always true, so put returns null only when the key was absent, which is
		// exactly when add must report a change.
		return m.put(object, true) == null;
	}

	@Override
	public void clear() {
		m.clear();
	}

	@Override
	public boolean contains(Object object) {
		return mBackingSet.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return mBackingSet.containsAll(collection);
	}

	@Override
	public boolean equals(Object object) {
		return mBackingSet.equals(object);
	}

	@Override
	public int hashCode() {
		return mBackingSet.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return m.isEmpty();
	}

	@Override
	public Iterator<E> iterator() {
		return mBackingSet.iterator();
	}

	@Override
	public boolean remove(Object object) {
		// Only present keys map to a non-null value, so a non-null result means an element was
		// removed.
		return (m.remove(object) != null);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return mBackingSet.retainAll(collection);
	}

	@Override
	public int size() {
		return m.size();
	}

	@Override
	public String toString() {
		return mBackingSet.toString();
	}

}
