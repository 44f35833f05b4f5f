package pl.jalbetor.lib.lang;

import java.util.Comparator;

/**
 * A immutable triple of values.
 */
public class Triple<F, S, T> {
    /**
     * Orders by the first value only, so triples with equal first values compare as 0 whatever
     * else they hold. A null first value throws NullPointerException. Each call returns a new
     * comparator.
     */
    public static final <A extends Comparable<? super A>, B, C>
    Comparator<Triple<A, B, C>> FIRST_COMPARATOR() {
        return new Comparator<Triple<A, B, C>>() {
            @Override
            public int compare(final Triple<A, B, C> lhs, final Triple<A, B, C> rhs) {
                return lhs.getFirst().compareTo(rhs.getFirst());
            }
        };
    }

    /**
     * Swaps the operands instead of negating the result, so larger first values sort earlier and
     * an Integer.MIN_VALUE result cannot overflow on negation.
     */
    public static final <A extends Comparable<? super A>, B, C>
    Comparator<Triple<A, B, C>> FIRST_INVERTED_COMPARATOR() {
        return new Comparator<Triple<A, B, C>>() {
            @Override
            public int compare(final Triple<A, B, C> lhs, final Triple<A, B, C> rhs) {
                return rhs.getFirst().compareTo(lhs.getFirst());
            }
        };
    }

    /**
     * Orders by the second value only; the same tie and null rules apply as for the first-value
     * comparator.
     */
    public static final <A, B extends Comparable<? super B>, C>
    Comparator<Triple<A, B, C>> SECOND_COMPARATOR() {
        return new Comparator<Triple<A, B, C>>() {
            @Override
            public int compare(final Triple<A, B, C> lhs, final Triple<A, B, C> rhs) {
                return lhs.getSecond().compareTo(rhs.getSecond());
            }
        };
    }

    public static final <A, B extends Comparable<? super B>, C>
    Comparator<Triple<A, B, C>> SECOND_INVERTED_COMPARATOR() {
        return new Comparator<Triple<A, B, C>>() {
            @Override
            public int compare(final Triple<A, B, C> lhs, final Triple<A, B, C> rhs) {
                return rhs.getSecond().compareTo(lhs.getSecond());
            }
        };
    }

    /**
     * Orders by the third value only; the same tie and null rules apply as for the first-value
     * comparator.
     */
    public static final <A, B, C extends Comparable<? super C>>
    Comparator<Triple<A, B, C>> THIRD_COMPARATOR() {
        return new Comparator<Triple<A, B, C>>() {
            @Override
            public int compare(final Triple<A, B, C> lhs, final Triple<A, B, C> rhs) {
                return lhs.getThird().compareTo(rhs.getThird());
            }
        };
    }

    public static final <A, B, C extends Comparable<? super C>>
    Comparator<Triple<A, B, C>> THIRD_INVERTED_COMPARATOR() {
        return new Comparator<Triple<A, B, C>>() {
            @Override
            public int compare(final Triple<A, B, C> lhs, final Triple<A, B, C> rhs) {
                return rhs.getThird().compareTo(lhs.getThird());
            }
        };
    }

    /**
     * Method that creates new triple of provided values.
     * 
     * @param <A>   type of 1st value.
     * @param <B>   type of 2nd value.
     * @param <C>   type of 3rd value.
     * @param first 1st value.
     * @param second    2nd value.
     * @param third 3rd value.
     * @return  triple of {@code first}, {@code second} and {@code third} values.
     */
    public static <A, B, C> Triple<A, B, C> create(final A first, final B second, final C third) {
        // Lets the type arguments be inferred from the values.
        return new Triple<A, B, C>(first, second, third);
    }
    
    /** 1st value of triple. */
    private final F mFirst;
    /** 2nd value of triple. */
    private final S mSecond;
    /** 3rd value of triple. */
    private final T mThird;
    
    /**
     * Constructor that creates triple of provided arguments.
     * 
     * @param first 1st value for triple.
     * @param second    2nd value for triple.
     * @param third 3rd value for triple.
     */
    public Triple(final F first, final S second, final T third) {
        // Values are not checked, so any of them may be null; the comparators then throw on that
        // slot.
        mFirst = first;
        mSecond = second;
        mThird = third;
    }

    /**
     * Getter of 1st value in triple.
     * 
     * @return  1st value in triple.
     */
    public F getFirst() {
        return mFirst;
    }

    /**
     * Getter of 2nd value in triple.
     * 
     * @return  2nd value in triple.
     */
    public S getSecond() {
        return mSecond;
    }

    /**
     * Getter of 3rd value in triple.
     * 
     * @return  3rd value in triple.
     */
    public T getThird() {
        return mThird;
    }

    /**
     * Method that transforms triple to it's sting representation.
     * 
     * @return  triple in it's sting representation.
     */
    @Override
    public String toString() {
        // Renders as Triple<first, second, third>, with each value formatted by
        // StringUtils.toString.
        return Triple.class.getSimpleName()
                + "<" + StringUtils.toString(mFirst) + ", " + StringUtils.toString(mSecond)
                + ", " + StringUtils.toString(mThird) + ">";
    }
}
