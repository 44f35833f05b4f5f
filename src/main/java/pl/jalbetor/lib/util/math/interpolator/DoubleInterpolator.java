/*
 * Keeps samples sorted by a double key and answers a query by finding the two samples whose keys
 * bracket it, then letting the subclass blend them by the query's fractional position between
 * those keys. The expand flag decides whether a query outside the key range returns the nearest
 * end sample or null.
 */
package pl.jalbetor.lib.util.math.interpolator;

import java.util.Map;
import java.util.TreeMap;

public abstract class DoubleInterpolator<T> implements Interpolator<T> {
	private final TreeMap<Double, T> mElements = new TreeMap<Double, T>();
	private final boolean mExpand;

	public DoubleInterpolator() {
		this(true);
	}

	public DoubleInterpolator(boolean expand) {
		this.mExpand = expand;
	}

	@Override
	public void add(double t, T elem) {
		// A repeated key replaces the earlier sample.
		mElements.put(t, elem);
	}
	
	@Override
	public Double getMaxKey() {
		Map.Entry<Double, T> iEntry = mElements.lastEntry();
		return iEntry == null? null : iEntry.getKey();
	}

	@Override
	public Double getMinKey() {
		Map.Entry<Double, T> iEntry = mElements.firstEntry();
		return iEntry == null? null : iEntry.getKey();
	}
	
	@Override
	public void clear() {
		mElements.clear();
	}

	@Override
	public T interpolate(double t) {
		// Null here means t lies below every key or the map is empty.
		Map.Entry<Double, T> iEntryFrom = mElements.floorEntry(t);
		if (iEntryFrom == null) {
			if (!mExpand) {
				return null;
			}
			iEntryFrom = mElements.firstEntry();
			return iEntryFrom == null? null : iEntryFrom.getValue();
		}

		Map.Entry<Double, T> iEntryTo = mElements.higherEntry(t);
		if (iEntryTo == null) {
			// Without expand, a query above the last key gives null, but one exactly on it still
			// returns that sample.
			if (!mExpand && iEntryFrom.getKey().compareTo(t) != 0) {
				return null;
			}
			return iEntryFrom.getValue();
		} else {
			double min = iEntryFrom.getKey();
			double max = iEntryTo.getKey();
			// Example: keys 2 and 6 with t 3 give (3-2)/(6-2) = 0.25; the fraction stays in [0, 1)
			// because the lower key may equal t but the upper is strictly above.
			return interpolate(iEntryFrom.getValue(), iEntryTo.getValue(), (t - min) / (max - min));
		}
	}

	@Override
	public String toString() {
		String name = DoubleInterpolator.class.getSimpleName();
		Double min = getMinKey();
		Double max = getMaxKey();
		int entries = mElements.size();
		return name + "[min=" + min + ", max=" + max + ", entries=" + entries + "]";
	}
	
	public abstract T interpolate(T from, T to, double t);
}
