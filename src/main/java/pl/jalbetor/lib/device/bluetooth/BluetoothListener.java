/*
 * Callback that a Bluetooth scanner hands each scan result to.
 */
package pl.jalbetor.lib.device.bluetooth;

public interface BluetoothListener {

    void onBluetoothScan(final BluetoothScannerResult event);

}
