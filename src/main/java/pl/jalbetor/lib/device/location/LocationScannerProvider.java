/*
 * Factory for a named LocationScanner that reports fixes to the given listener.
 */
package pl.jalbetor.lib.device.location;

public interface LocationScannerProvider {

	public LocationScanner getLocationScanner(String name, long updateSpan, int minDistance, LocationListener locationListener);

}
