/*
 * Orders floor-ID-to-score entries by ascending score and ignores the keys, so two entries with
 * equal scores compare as 0. A null score throws NullPointerException.
 */
package com.samsung.deploy.ips_common.floordetector;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Map;

/**
 * Comparator which compare the value of the entry.
 */
public class FloorScoreComparator implements Comparator<Map.Entry<Long, Double>>, Serializable {
    @Override
    public int compare(Map.Entry<Long, Double> longDoubleEntry, Map.Entry<Long, Double> t1) {
        return longDoubleEntry.getValue().compareTo(t1.getValue());
    }
}
