package com.samsung.deploy.ips_common.floordetector;

import java.io.Serializable;
import java.util.Comparator;

import pl.jalbetor.ips.pack.model.Floor;

/**
 * Comparator to sort floor by level number
 * The comparison of floor is done by comparing the floor level number. If the floor level number are the same,
 * the floor will be considered equal (even if their ids are different). To avoid having problems when using collections
 * like a TreeSet, this comparator should never be used with floors sharing the same level number.
 *
 */
public class FloorLevelNumberComparator implements Comparator<Floor>, Serializable {

    /**
     * Sorts ascending by level number. Floors on the same level compare as 0 whatever their IDs,
     * so a sorted set would keep only one of them.
     */
    @Override
    public int compare(Floor floor, Floor t1) {
        if (floor.getFloorLevelNumber() < t1.getFloorLevelNumber()){
            return -1;
        }
        else if (floor.getFloorLevelNumber() > t1.getFloorLevelNumber()){
            return 1;
        }
        return 0;
    }
}
