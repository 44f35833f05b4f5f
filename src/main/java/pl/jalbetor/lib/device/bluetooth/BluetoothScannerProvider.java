package pl.jalbetor.lib.device.bluetooth;

import pl.jalbetor.lib.device.Scanner;

/**
 * Interface for a service providing access to a Bluetooth scanner.
 */
public interface BluetoothScannerProvider {

    /**
     * Returns Bluetooth scanner associated with the service.
     * @param listener listener of Bluetooth scanner events
     * @return Bluetooth scanner
     */
    Scanner getBluetoothScanner(final BluetoothListener listener);
}
