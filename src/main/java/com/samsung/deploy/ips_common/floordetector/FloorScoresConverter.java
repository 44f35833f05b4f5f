/*
 * Translates between floor score arrays, indexed by position in floorMappings (a list of floor
 * slugs), and maps keyed by floor ID. FloorMapper resolves each slug to its Floor and, from that,
 * the floor's ID.
 */
package com.samsung.deploy.ips_common.floordetector;

import com.samsung.deploy.ips_common.data.FloorMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloorScoresConverter {
    List<String> floorMappings;
    FloorMapper floorMapper;

    public FloorScoresConverter(List<String> floorMappings, FloorMapper floorMapper) {
        this.floorMappings = floorMappings;
        this.floorMapper = floorMapper;
    }

    public Map<Long, Double> convertFromFloorPredictionsToScoresCalculator(float[] input){
        HashMap<Long, Double> result = new HashMap<>();
        for (int i = 0 ; i < input.length ; i++){
            // Position i of the input pairs with the slug at position i. For example, input {0.7,
            // 0.3} with mappings ["0f", "1f"] stores 0.7 under the ID of floor "0f".
            String floorSlug = floorMappings.get(i);
            result.put(floorMapper.getFloor(floorSlug).getFloorID(), (double) input[i]);
        }
        return result;
    }

    public float[] convertFromScoresCalculatorToFloorPredictions(Map<Long, Double> scoresMap){
        float[] result = new float[floorMappings.size()];
        for (int i = 0 ; i < floorMappings.size() ; i++){
            String floorSlug = floorMappings.get(i);
            // Every mapped floor's ID must have a score in the map, since a missing entry gives
            // null and floatValue then throws.
            result[i] = scoresMap.get(floorMapper.getFloor(floorSlug).getFloorID()).floatValue();
        }
        return result;
    }
}
