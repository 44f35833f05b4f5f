/*
 * Represents a product of variables as a map from each variable to its exponent, plus a cached
 * total degree. Multiplication merges two maps by summing exponents and dropping any that reach
 * zero, so negative exponents can occur. The static add helper also sums NaturalFormalPolynomial
 * coefficient maps. Printing walks the map in hash order or sorted by a caller's comparator, and
 * createComparator orders monomials by degree, then by sorted variables and exponents.
 */
package pl.jalbetor.lib.util.math.algebra;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import pl.jalbetor.lib.lang.IntegerUtils;

/**
 * Class that represents product of elements
 * 
 * <p>
 * For example the monomial a^2 * b^3 can be represented by the map
 * </p>
 * 
 * <pre>
 * {a: 2, b: 3}
 * </pre>
 * 
 * where entry <code>a -> 2</code> means that <code>a</code> is multiplied 2
 * times and <code>b -> 3</code> means that <code>b</code> is multiplied 3 times
 *
 * @param <T>
 *            the type of monomial instances
 */
public class Monomial<T> {
    /**
     * The empty multiplication symbol makes toString write terms such as a^2b, with exponents of 1
     * left implicit.
     */
    private static final String MUL = "";

    /**
     * Zero exponents are kept out of this map, so an empty map means the constant monomial 1 and
     * equals and hashCode can rely on the map alone.
     */
    private final Map<T, Integer> mMonomialMap;
    private final int mDegree;

    public Monomial(T... variables) {
        // Each argument adds one to the degree, so repeated variables raise the exponent: (a, b,
        // a) gives {a: 2, b: 1} with degree 3.
        mDegree = variables.length;
        mMonomialMap = new HashMap<>(mDegree);

        // populate map
        for (T variable : variables) {
            Integer count = mMonomialMap.get(variable);
            mMonomialMap.put(variable, count == null ? 1 : 1 + count);
        }
    }

    public Monomial(T variable, int degree) {
        mMonomialMap = new HashMap<>();
        mDegree = degree;

        // put the entry if and only if degree is nonzero
        if (degree != 0) {
            mMonomialMap.put(variable, degree);
        }
    }

    public Monomial() {
        mMonomialMap = new HashMap<>();
        mDegree = 0;
    }

    private Monomial(Map<T, Integer> monomialMap) {
        // The given map is kept without copying, and the degree is the sum of its exponents, so
        // {a: 2, b: -1} has degree 1.
        mMonomialMap = monomialMap;
        int degree = 0;
        for (int e : mMonomialMap.values()) {
            degree += e;
        }
        mDegree = degree;
    }

    public final int getDegree() {
        return mDegree;
    }

    public final int getDegree(T variable) {
    	Integer degree = mMonomialMap.get(variable);
        return degree == null ? 0 : degree;
    }

    public boolean isEmpty() {
    	return mMonomialMap.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        addStringRepresentation(result, MUL, false);
        return result.toString();
    }
    
    public void addStringRepresentation(StringBuilder result, String mulSymbol, boolean isNotFirst) {
    	addStringRepresentation(mMonomialMap, result, mulSymbol, isNotFirst);
    }
    
    public void addStringRepresentation(Comparator<T> c, StringBuilder result, String mulSymbol, boolean isNotFirst) {
    	Map<T, Integer> sortedMap = new TreeMap<T, Integer>(c);
    	sortedMap.putAll(mMonomialMap);
    	addStringRepresentation(sortedMap, result, mulSymbol, isNotFirst);
    }

    @Override
    public int hashCode() {
        return mMonomialMap.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
        	return true;
        }
        if (o instanceof Monomial) {
            return mMonomialMap.equals(((Monomial<?>) o).mMonomialMap);
        }
        return false;
    }

    public Monomial<T> mul(Monomial<T> poly) {
        // Exponents add: {a: 2, b: 1} times {a: -2, c: 1} gives {b: 1, c: 1}, with a dropped
        // because 2 + -2 is 0.
        return new Monomial<>(add(mMonomialMap, poly.mMonomialMap));
    }

    /**
     * Builds a new map and changes neither input. A key in both maps gets the summed value and is
     * removed when the sum is 0, while a key found only in b is copied unchanged.
     */
    public static <W> Map<W, Integer> add(Map<W, Integer> a, Map<W, Integer> b) {
        Map<W, Integer> result = new HashMap<>(a);
        for (Map.Entry<W, Integer> entry : b.entrySet()) {
            W key = entry.getKey();
            Integer degree = result.get(key);
            if (degree != null) {
                int newDegree = degree + entry.getValue();
                if (newDegree != 0) {
                    result.put(key, newDegree);
                } else {
                    result.remove(key);
                }
            } else {
                result.put(key, entry.getValue());
            }
        }
        return result;
    }

    Map<T, Integer> getMonomialMap() {
        return mMonomialMap;
    }
    
    /**
     * isNotFirst says whether something was already written, so the multiplication symbol goes
     * before each variable unless nothing precedes it.
     */
    private static <T> void addStringRepresentation(Map<T, Integer> map, StringBuilder result, String mulSymbol, boolean isNotFirst) {
        for (Map.Entry<T, Integer> entry : map.entrySet()) {
            if (isNotFirst) {
                result.append(mulSymbol);
            } else {
                isNotFirst = true;
            }
            result.append(entry.getKey());
            if (entry.getValue() != 1) {
                result.append("^").append(entry.getValue());
            }
        }
    }

    public static <S> Comparator<Monomial<S>> createComparator(final Comparator<S> c) {
        return new Comparator<Monomial<S>>() {
            @Override
            public int compare(Monomial<S> o1, Monomial<S> o2) {
                // A lower total degree sorts first, so a^2 comes before abc.
                if (o1.getDegree() != o2.getDegree()) {
                    return IntegerUtils.compare(o1.getDegree(), o2.getDegree());
                }

                // Both monomials are re-sorted by c so that their variables are walked in the same
                // order.
                Map<S, Integer> map1 = new TreeMap<>(c);
                map1.putAll(o1.getMonomialMap());
                Iterator<Map.Entry<S, Integer>> it1 = map1.entrySet().iterator();

                Map<S, Integer> map2 = new TreeMap<>(c);
                map2.putAll(o2.getMonomialMap());
                Iterator<Map.Entry<S, Integer>> it2 = map2.entrySet().iterator();

                while (it1.hasNext() && it2.hasNext()) {
                    Map.Entry<S, Integer> e1 = it1.next();
                    Map.Entry<S, Integer> e2 = it2.next();

                    // The first differing variable decides: with a ordered before b, ab^2 sorts
                    // before b^3.
                    int compare = c.compare(e1.getKey(), e2.getKey());
                    if (compare != 0) {
                        return compare;
                    }

                    // For the same variable, the larger exponent sorts after, so a^2b sorts after
                    // ab^2.
                    compare = e1.getValue() - e2.getValue();
                    if (compare != 0) {
                        return compare >= 0 ? 1 : -1;
                    }
                }
                // When all shared positions are equal, the monomial with more variables sorts
                // after.
                if (it1.hasNext()) {
                    return 1;
                }
                if (it2.hasNext()) {
                    return -1;
                }
                return 0;
            }
        };
    }
}
