package co.ab180.airbridge.internal.util;

import java.util.List;

/**
 * Steps through a Fibonacci-like sequence of multipliers (up to 32).
 * The step moves down when the elapsed time exceeds the threshold and up otherwise.
 * The step can be reset by calling reset().
 */
public final class FibonacciBackoff {
    /**
     * Elapsed times of exactly 100 ms still count as fast and step the index up.
     */
    private final long thresholdMillis = 100;
    private final List<Integer> steps = kotlin.collections.CollectionsKt.listOf(1, 2, 3, 5, 8, 13, 21, 32);
    /**
     * Ranges over 0 to 7. Index 7 gives the cap of 32.
     */
    private int currentIndex;

    public final void reset() {
        currentIndex = 0;
    }

    public final int current() {
        // [currentIndex]th fibonacci number
        Integer fib = kotlin.collections.CollectionsKt.getOrNull(steps, currentIndex);
        // A null lookup means the index is out of range, so the fallback restarts at index 0 with
        // multiplier 1.
        if (fib != null) return fib;

        // fail safe
        currentIndex = 0;
        return steps.get(currentIndex);
    }

    public final void adjust(long elapsedTimeMillis) {
        int temp;
        if (elapsedTimeMillis > thresholdMillis) {
            // Stepping down stops at index 1, and from index 0 a slow call leaves it at 0. For
            // example, index 3 (5) with 150 ms moves to index 2 (3).
            if (currentIndex > 1) {
                temp = currentIndex - 1;
            } else {
                return;
            }
        } else {
            if (currentIndex < steps.size() - 1) {
                temp = currentIndex + 1;
            } else {
                return;
            }
        }
        currentIndex = temp;
    }
}
