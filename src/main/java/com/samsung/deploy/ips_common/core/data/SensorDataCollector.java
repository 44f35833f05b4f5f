/*
 * Adds distance updates, on-demand Wi-Fi scans and a scan interval in milliseconds to start/stop
 * collection.
 */
package com.samsung.deploy.ips_common.core.data;

public interface SensorDataCollector extends DataCollector {
    void updateDistanceMoved(double dist);
    void triggerWiFiScan();
    void setWifiScanInterval(long scanIntervalInMilliSec);
}
