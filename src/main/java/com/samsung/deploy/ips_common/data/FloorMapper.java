/*
 * Indexes a venue's floors three ways by a slug built from each floor's level number, so callers
 * can move between slug, Floor and floor ID. All three maps are filled once in the constructor,
 * and lookups of unknown keys return null.
 */
package com.samsung.deploy.ips_common.data;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Venue;

public class FloorMapper {
    HashMap<String, Floor> floorSlugToFloorMap = new HashMap<>();
    HashMap<Long, String> floorIDToFloorSlug = new HashMap<>();
    HashMap<String, Long> floorSlugToFloorId = new HashMap<>();

    public FloorMapper(Venue venue) {
        List<Floor> floors = venue.getFloors();
        for (Floor floor : floors) {
            // Floors whose level numbers give the same slug collide, and the later floor replaces
            // the earlier one under that slug.
            String floorSlug = convertFloorLevelNumberToFloorSlug(floor.getFloorLevelNumber());
            floorSlugToFloorMap.put(floorSlug, floor);
            floorIDToFloorSlug.put(floor.getFloorID(), floorSlug);
            floorSlugToFloorId.put(floorSlug, floor.getFloorID());
        }
    }

    public static String convertFloorLevelNumberToFloorSlug(float floorLevelNumber) {
        // The level is truncated toward zero, its magnitude kept, and a suffix marks the sign: 2.0
        // gives "2f" and -1.0 gives "1b". -0.5 gives "0b" because the sign test uses the
        // untruncated value.
        return Math.abs(((int) floorLevelNumber)) + (floorLevelNumber < 0 ? "b" : "f");
    }

    public Floor getFloor(String floorSlug) {
        return floorSlugToFloorMap.get(floorSlug);
    }

    public Long getFloorId(String floorSlug) {
        return floorSlugToFloorId.get(floorSlug);
    }

    public String getFloorSlug(Long floorId) {
        return floorIDToFloorSlug.get(floorId);
    }

    public Set<String> getFloorSlugs() {
        // Returns the map's live key view, not a copy.
        return floorSlugToFloorMap.keySet();
    }
}
