/*
 * Callback that a BLE scanner hands each scan result to.
 */
package pl.jalbetor.lib.device.ble;

public interface BleListener {

    void onBleScan(BleScanResult scanResult);

}
