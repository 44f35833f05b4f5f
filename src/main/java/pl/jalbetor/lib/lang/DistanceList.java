/*
 * Bounded collection that stores, for each member, the sum of its distances to every other member
 * and uses these sums to decide who stays once full. Adding raises existing sums by the newcomer's
 * distances, and removal through remove or the iterator lowers them again. When full, a newcomer
 * may replace a member chosen by these sums. onAdd and onRemove are hooks for subclasses.
 */
package pl.jalbetor.lib.lang;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

@SuppressWarnings("serial")
public class DistanceList<T extends DistanceList.DistanceListElement> 
	extends AbstractCollection<T> {
	
	private final Map<T, Double> mElementSumMap;
	private final int mMaxElements;
	private final boolean mMaximize;
	
	public DistanceList(int maxElements, boolean maximize) {
		mMaxElements = maxElements;
		mMaximize = maximize;
		mElementSumMap = new HashMap<T, Double>(maxElements);
	}
	
	@Override
	public int size() {
		return mElementSumMap.size();
	}
	
	private void doRemove(T element) {
		double distance;
		// Callers take element out of the map first, so only the survivors have its distance
		// subtracted.
		for (Entry<T, Double> en : mElementSumMap.entrySet()) {
			distance = en.getKey().distance(element);
			en.setValue(en.getValue() - distance);
		}
		onRemove(element);
	}

	/**
	 * Each pair is counted twice: two members 3 apart each hold 3, giving 6.
	 */
	public double getDistanceSum() {
		double result = 0;
		for (Entry<T, Double> en : mElementSumMap.entrySet()) {
			result += en.getValue();
		}
		return result;
	}

	@Override
	public Iterator<T> iterator() {
		final Iterator<T> iter = mElementSumMap.keySet().iterator();
		return new Iterator<T>() {
			
			private T mCurrent;

			@Override
			public void remove() {
				iter.remove();
				doRemove(mCurrent);
			}
			
			@Override
			public T next() {
				mCurrent = iter.next();
				return mCurrent;
			}
			
			@Override
			public boolean hasNext() {
				return iter.hasNext();
			}
		};
	}

	@Override
	public boolean remove(Object object) {
		if (mElementSumMap.remove(object) != null) {			
			doRemove((T) object);
			
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object[] toArray() {
		return mElementSumMap.keySet().toArray();
	}

	@Override
	public boolean add(T element) {
		if (mElementSumMap.containsKey(element)) {
			return false;
		}
		if (mElementSumMap.size() < mMaxElements) {
			//just add
			double distance = 0;
			double nextDist;
			// With A and B 2 apart, adding C at distances 1 and 4 gives sums of 3 for A, 6 for B
			// and 5 for C.
			for (Entry<T, Double> en : mElementSumMap.entrySet()) {
				nextDist = en.getKey().distance(element);
				distance += nextDist;
				en.setValue(en.getValue() + nextDist);
			}
			mElementSumMap.put(element, distance);
			onAdd(element);
			return true;
		} else {
			//if we have too many elements, remove the one that has max of min summed distance...
			double distance;
			double dh = 0;
			//this will make sure we don't start with a best candidate for removal to be null
			double dist = mMaximize ? Double.MAX_VALUE : Double.NEGATIVE_INFINITY;
			T candidate = null;
			// Each member scores its sum plus its distance to the newcomer; maximize keeps the
			// lowest score as candidate and minimize the highest, while dh gathers the newcomer's
			// total distance to all members.
			for (Entry<T, Double> en : mElementSumMap.entrySet()) {
				T nextElement = en.getKey();
				distance = nextElement.distance(element);
				dh += distance;
				distance += en.getValue();
				if (mMaximize ? (distance < dist) : (distance > dist)) {
					dist = distance;
					candidate = nextElement;
				}
			}
			
			// After the candidate is removed there is room, so the recursive add takes the plain
			// branch; with maxElements 0 no candidate is found, the test fails and false is
			// returned.
			if (mMaximize ? dh > dist : dh < dist) {
				//the new element is better than the candidate, so remove the candidate
				remove(candidate);
				//and add as usual
				return add(element);
			} 
		}
		
		return false;
	}

	@Override
	public <A> A[] toArray(A[] array) {
		return mElementSumMap.keySet().toArray(array);
	}
	
	/**
	 * Applies the sum adjustment and onRemove for element while leaving map membership untouched.
	 */
	static void removeFromSums(DistanceList distanceList, DistanceListElement element) {
		distanceList.doRemove(element);
	}
	
	public interface DistanceListElement {
		
		double distance(DistanceListElement element);
	}
	
	@Override
	public boolean contains(Object object) {
		return mElementSumMap.containsKey(object);
	}
	
	@Override
	public boolean containsAll(Collection<?> collection) {
		return mElementSumMap.keySet().containsAll(collection);
	}

	@Override
	public boolean isEmpty() {
		return mElementSumMap.isEmpty();
	}
	
	protected void onAdd(T element) {
		
	}
	
	protected void onRemove(T element) {
		
	}

}
