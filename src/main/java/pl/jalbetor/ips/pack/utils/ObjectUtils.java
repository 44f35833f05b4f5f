/*
 * Returns mapper applied to source, or null when source is null or the mapper returns null.
 */
package pl.jalbetor.ips.pack.utils;

import java.util.Optional;
import java.util.function.Function;

public class ObjectUtils {

    public static <T, R> R mapNonNull(T source, Function<T, R> mapper) {
        return Optional.ofNullable(source)
                .map(mapper)
                .orElse(null);
    }
}
