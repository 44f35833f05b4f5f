/*
 * Caches compute results per input in a map, so each input is computed at most once.
 */
package app.mlkit;

import java.util.HashMap;
import java.util.Map;

public abstract class Memoizer {
    private final Map cache = new HashMap<>();

    public Object memoize(Object input) {
        synchronized (cache) {
            Object cached;
            // Uses containsKey, so a null result is cached too; compute runs under the lock, so
            // other callers wait meanwhile.
            if (!cache.containsKey(input)) {
                cached = compute(input);
                cache.put(input, cached);
            } else {
                cached = cache.get(input);
            }
            return cached;
        }
    }

    protected abstract Object compute(Object input);
}
