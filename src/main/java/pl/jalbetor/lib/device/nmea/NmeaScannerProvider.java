/*
 * Factory for a Scanner that reports NMEA results to the given listener.
 */
package pl.jalbetor.lib.device.nmea;

import pl.jalbetor.lib.device.Scanner;

public interface NmeaScannerProvider {

	public Scanner getNmeaScanner(NmeaListener nmeaListener);

}
