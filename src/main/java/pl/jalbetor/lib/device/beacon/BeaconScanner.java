/*
 * Scanner subtype returned by BeaconScannerProvider; it adds no methods.
 */
package pl.jalbetor.lib.device.beacon;

import pl.jalbetor.lib.device.Scanner;

public interface BeaconScanner extends Scanner {
}
