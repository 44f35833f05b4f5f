/*
 * Builds joining, list and collection collectors by handing o_2 their functions and a shared set a
 * or b. Helpers a and b sum doubles in a shared array: b folds in each value, a reads the result.
 */
package j$.util.stream;

import j$.util.function.Supplier;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class Collectors {
    public static Collector<CharSequence, ?, String> joining(CharSequence delimiter) {
        return new o_2(new m_2(delimiter), b);
    }

    public static <T, C extends Collection<T>> Collector<T, ?, C> toCollection(Supplier<C> collectionFactory) {
        return new o_2(collectionFactory, a_2.b, a_2.c, a);
    }

    public static <T> Collector<T, ?, List<T>> toList() {
        return new o_2(a_2.e, k_2.a, k_2.b, a);
    }

    static final Set<i_2> a;

    static final Set<i_2> b;
    static {
         Collections.unmodifiableSet(EnumSet.of(i_2.CONCURRENT, i_2.UNORDERED, i_2.IDENTITY_FINISH));
         Collections.unmodifiableSet(EnumSet.of(i_2.CONCURRENT, i_2.UNORDERED));
         a = Collections.unmodifiableSet(EnumSet.of(i_2.IDENTITY_FINISH));
         Collections.unmodifiableSet(EnumSet.of(i_2.UNORDERED, i_2.IDENTITY_FINISH));
         b = Collections.emptySet();
    }

    /**
     * Subtracts slot 1 from slot 0; if that is NaN while the last slot is infinite, the last slot
     * is returned, e.g. after b adds +Infinity slot 1 is NaN.
     */
    static double a(double[] summands) {
        double tmp = summands[0] - summands[1];
        double simpleSum = summands[summands.length - 1];
        return Double.isNaN(tmp) && Double.isInfinite(simpleSum) ? simpleSum : tmp;
    }

    // Compensated (Kahan) summation step: slot 0 holds the sum, slot 1 the running error
    static double[] b(double[] intermediateSum, double value) {
        // Example: with [1.0, 0.0] and value 1e-16, the sum rounds to 1.0 and slot 1 becomes
        // -1e-16, which the next call adds back.
        double tmp = value - intermediateSum[1];
        double velvel = intermediateSum[0];
        double sum = velvel + tmp;
        intermediateSum[1] = sum - velvel - tmp;
        intermediateSum[0] = sum;
        return intermediateSum;
    }
}
