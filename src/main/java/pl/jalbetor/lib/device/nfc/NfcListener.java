/*
 * Callback that receives each NfcScannerResult produced by an NFC scanner.
 */
package pl.jalbetor.lib.device.nfc;

public interface NfcListener {

	public void onNfcScan(NfcScannerResult scanResult);

}
