/*
 * Starts and stops a source of collected data.
 */
package com.samsung.deploy.ips_common.core.data;

public interface DataCollector {
    void startDataCollection();
    void stopDataCollection();
}
