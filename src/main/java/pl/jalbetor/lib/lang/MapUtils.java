package pl.jalbetor.lib.lang;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Returns the entries ordered by value, smallest first, in a map that keeps that order.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        return sorted(map, Map.Entry.comparingByValue());
    }

    /**
     * Returns the entries ordered by value, largest first, in a map that keeps that order.
     */
    public static <K, V extends Comparable<? super V>> Map<K, V> reversedSortByValue(Map<K, V> map) {
        return sorted(map, Map.Entry.<K, V>comparingByValue().reversed());
    }

    private static <K, V> Map<K, V> sorted(Map<K, V> map, Comparator<Map.Entry<K, V>> order) {
        Map<K, V> sorted = new LinkedHashMap<>();
        map.entrySet().stream().sorted(order).forEachOrdered(e -> sorted.put(e.getKey(), e.getValue()));
        return sorted;
    }
}
