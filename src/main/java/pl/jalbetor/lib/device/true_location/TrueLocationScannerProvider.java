/*
 * Factory that creates a TrueLocationScanner bound to a given listener.
 */
package pl.jalbetor.lib.device.true_location;

public interface TrueLocationScannerProvider
{
	TrueLocationScanner getLocationScanner( TrueLocationListener gpsListener );
}
