/*
 * Static helpers that each build a new collection: a sorted copy, a set of consecutive integers,
 * or the string forms of elements.
 */
package pl.jalbetor.lib.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public final class CollectionUtils {

	public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> collection) {
		List<T> sortedList = new ArrayList<T>(collection);
		Collections.sort(sortedList);
		return sortedList;
	}
	
	public static SortedSet<Integer> range(int from, int to) {
		TreeSet<Integer> set = new TreeSet<Integer>();
		// Both ends are inclusive: range(2, 4) is {2, 3, 4}, and from above to gives an empty set.
		for (int i = from; i <= to; i++) {
			set.add(i);
		}
		return set;
	}
	
	public static <T> Collection<String> toString(Collection<T> set) {
		if (set == null)
			return null;
		final List<String> result = new LinkedList<String>();
		for (T obj : set)
			result.add(obj == null || obj instanceof String ? (String) obj :
				obj.toString());
		return result;
	}
	
	private CollectionUtils() {
		
	}
}
