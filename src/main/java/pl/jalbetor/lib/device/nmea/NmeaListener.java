/*
 * Callback that receives each NmeaScannerResult produced by an NMEA scanner.
 */
package pl.jalbetor.lib.device.nmea;

public interface NmeaListener {

	public void onNmeaScan(NmeaScannerResult scanResult);

}
