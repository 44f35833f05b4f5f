/*
 * Receives one step's state data with its timestamp.
 */
package com.samsung.deploy.ips_common.core.data;

import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StateData;

public interface StateDataListener {
    void onStepData(long timestamp, StateData data);
}
