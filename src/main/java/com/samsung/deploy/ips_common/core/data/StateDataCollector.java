/*
 * Records each non-null step state with its timestamp, in the order the callbacks arrive.
 */
package com.samsung.deploy.ips_common.core.data;

import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StateData;

import java.util.ArrayList;

import androidx.core.util.Pair;

public class StateDataCollector implements StateDataListener {
    ArrayList<Pair<Long, StateData>> states =
            new ArrayList<>();
    /**
     * Returns the live list rather than a copy, so callers see later additions and can modify it.
     */
    public ArrayList<Pair<Long, StateData>> getStates() {
        return states;
    }
    @Override
    public void onStepData(long timestamp, StateData data) {
        // Null states are dropped, so no stored pair holds null data.
        if (data != null)
            states.add(Pair.create(timestamp, data));
    }
}
