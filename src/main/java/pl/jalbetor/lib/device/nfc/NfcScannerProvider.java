/*
 * Factory for a Scanner that reports NFC results to the given listener.
 */
package pl.jalbetor.lib.device.nfc;

import pl.jalbetor.lib.device.Scanner;

public interface NfcScannerProvider {

	public Scanner getNfcScanner(NfcListener nfcListener);

}
