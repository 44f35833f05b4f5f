/*
 * A sensor data collector that also exposes a replaceable data receiver.
 */
package com.samsung.deploy.ips_common.core.data;

public interface SensorTracer extends SensorDataCollector {
    DataReceiver getDataReceiver();
    void setDataReceiver(DataReceiver dataReceiver);
}
