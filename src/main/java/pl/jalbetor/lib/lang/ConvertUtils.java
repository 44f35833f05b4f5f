/*
 * Static helpers that combine and convert collections, maps and arrays. Results are new
 * containers, except in the addToCollection overloads, which fill and return the caller's
 * collection. Set-based merges collapse duplicates and lose order, while list merges keep both;
 * many helpers return null when their top-level argument is null.
 */
package pl.jalbetor.lib.lang;

import java.lang.reflect.Array;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Utility class for collections and arrays processing.
 * 
 */
public final class ConvertUtils {

	/**
	 * Adds all the elements of collection into one set.
	 * 
	 * @param collection
	 *            - collection of collections to process
	 */
	public static <T> Set<T> addSet(Iterable<Set<T>> collection) {
		if (collection == null)
			return null;
		Set<T> result = new HashSet<T>();
		Iterator<Set<T>> iter = collection.iterator();
		Set<T> nextSet;
		while (iter.hasNext()) {
			nextSet = iter.next();
			// Null sets inside the iterable are skipped.
			if (nextSet != null)
				result.addAll(nextSet);
		}
		return result;
	}

	public static <T> Set<T> addSets(Collection<T>... sets) {
		if (sets == null)
			return null;
		Set<T> result = new HashSet<T>();
		for (Collection<T> independentSet : sets) {
			if (independentSet != null)
				result.addAll(independentSet);
		}
		return result;
	}

	public static <T> Collection<T> addToCollection(Collection<T> result, T... elements) {
		// A null result or null elements adds nothing; result is returned as given, even when
		// null, for chaining.
		if (result != null && elements != null)
			for (T e : elements)
				result.add(e);
		return result;
	}

	/**
	 * This method allows to merge multiple maps with each value being a list of
	 * values.
	 * 
	 * @param iter
	 *            - elements to merge maps from
	 * @return new map consisting of merged elements
	 */
	public static <A, B> Map<A, List<B>> merge(
			Map<A, List<B>>... iter) {
		// Arrays.asList wraps the varargs array so both merge overloads share one implementation.
		return merge(Arrays.asList(iter));
	}

	/**
	 * Merges tables (removing duplicates)
	 * 
	 * @param elementClass
	 *            - castable class type
	 * @param elements
	 *            - tables to be merged
	 * @return merged table
	 */
	public static <T> T[] mergeArrays(Class<T> elementClass, T[]... elements) {
		if (elements == null) {
			return null;
		}
		// Duplicates within and across arrays are kept once, null arrays are skipped through
		// setFromTable, and output order follows HashSet iteration.
		Set<T> result = new HashSet<T>();
		for (T[] elementSet : elements) {
			Set<T> setElementSet = setFromTable(elementSet);
			if (setElementSet != null)
				result.addAll(setElementSet);
		}
		return tableFromCollection(elementClass, result);
	}

	public static <A> List<A> mergeCollection(Collection<? extends Collection<A>> elements) {
		if (elements == null)
			return null;
		List<A> result = new LinkedList<A>();
		for (Collection<A> element : elements) {
			// Inner collections must be non-null; their elements are appended in order, duplicates
			// included.
			result.addAll(element);
		}
		return result;
	}
	
	/**
	 * Reverts map: "map of maps"
	 */
	public static <A, B, C> Map<B, Map<A, C>> revert(Map<A, Map<B, C>> map) {
		// Swaps the two key levels: {a={x=1}, b={x=2}} becomes {x={a=1, b=2}}.
		Map<B, Map<A, C>> reverted = new HashMap<B, Map<A,C>>();
		Map<A, C> tempMap;
		for (Entry<A, Map<B, C>> entry : map.entrySet()) {
			for (Entry<B, C> entryIn: entry.getValue().entrySet()) {
				tempMap = reverted.get(entryIn.getKey());
				if (tempMap == null) {
					tempMap = new HashMap<A, C>();
					reverted.put(entryIn.getKey(), tempMap);
				}
				tempMap.put(entry.getKey(), entryIn.getValue());					
			}
		}
		return reverted;
		
	}
	
	public static <T> T[] tableFromCollection(Class<T> userClass, Collection<T> tab) {
		if (tab == null)
			return null;
		// Array.newInstance yields an array whose runtime type is userClass[], which a generic T[]
		// cannot be created as directly; elements fill it in iterator order.
		@SuppressWarnings("unchecked")
		T[] result = (T[]) Array.newInstance(userClass, tab.size());
		int counter = 0;
		Iterator<T> iter = tab.iterator();
		while (iter.hasNext()) {
			result[counter++] = iter.next();
		}
		return result;
	}

	public static double[] toDoubleArray(Number[] in) {
		if (in == null)
			return null;
		final int l = in.length;
		final double[] result = new double[l];
		for (int i = 0; i < l; i++)
			result[i] = in[i].doubleValue();
		return result;
	}
	
	public static double[] toDoubleArray(float[] in) {
		if (in == null)
			return null;
		final int l = in.length;
		final double[] result = new double[l];
		for (int i = 0; i < l; i++)
			result[i] = in[i];
		return result;
	}

	public static int[] toIntArray(Number[] in) {
		if (in == null)
			return null;
		final int l = in.length;
		final int[] result = new int[l];
		for (int i = 0; i < l; i++)
			result[i] = in[i].intValue();
		return result;
	}

	public static List<? extends Object> toList(Object a) {
		if (a == null)
			return null;
		final Class<?> arrayClass = a.getClass();
		// Reflection lets any array, primitive ones included, be read; primitives are boxed, so
		// int[]{1, 2} yields Integers 1 and 2, and a non-array throws InvalidParameterException.
		if (!arrayClass.isArray())
			throw new InvalidParameterException("Parameter is not an array: " + a);
		final int l = Array.getLength(a);
		final List<Object> result = new ArrayList<Object>(l);
		for (int i = 0; i < l; i++)
			result.add(Array.get(a, i));
		return result;
	}

	public static <A, B> Map<A, List<B>> merge(
			Collection<Map<A, List<B>>> iter) {
		if (iter == null) {
			return null;
		}
		Map<A, List<B>> result = new HashMap<A, List<B>>();
		for (Map<A, List<B>> next : iter) {
			for (Entry<A, List<B>> nextEntry : next.entrySet()) {
				// Lists sharing a key are concatenated into a fresh ArrayList in map iteration
				// order, so {k=[1]} and {k=[2, 3]} give {k=[1, 2, 3]} and the input lists stay
				// untouched.
				List<B> list = result.get(nextEntry.getKey());
				if (list == null) {
					list = new ArrayList<B>();
					result.put(nextEntry.getKey(), list);
				}
				list.addAll(nextEntry.getValue());
			}
		}
		return result;
	}

	public static <T> Collection<T> addToCollection(Collection<T> result, Iterable<T> iterable) {
		if (result != null && iterable != null)
			for (T e : iterable)
				result.add(e);
		return result;
	}

	private ConvertUtils() {

	}

	public static <T> Set<T> setFromTable(T... tab) {
		if (tab == null)
			return null;
		Set<T> result = new HashSet<T>();
		// Varargs accepts an array or loose elements; duplicates collapse in the HashSet.
		addToCollection(result, tab);
		return result;
	}

	
}
