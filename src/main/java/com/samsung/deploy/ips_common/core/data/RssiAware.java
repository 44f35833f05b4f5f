/*
 * Accepts a batch of RSSI readings that share one timestamp.
 */
package com.samsung.deploy.ips_common.core.data;

import com.samsung.deploy.ips_common.data.Rssi;

import java.util.List;

public interface RssiAware {
    void addRssiData(long timestamp, List<Rssi> newRssi);
}
