package pl.jalbetor.lib.device.ble;

import pl.jalbetor.lib.device.Scanner;

/**
 * Interface for a service providing access to a BLE scanner.
 */
public interface BleScannerProvider {

    /**
     * Returns BLE scanner associated with the service.
     * @param listener listener of BLE scanner events
     * @return BLE scanner
     */
    Scanner getBleScanner(final BleListener listener);

}
