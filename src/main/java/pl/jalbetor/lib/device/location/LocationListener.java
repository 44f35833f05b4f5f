/*
 * Callback through which a scanner delivers each new Location fix.
 */
package pl.jalbetor.lib.device.location;

public interface LocationListener {

	public void onLocationChanged(Location scanResult);

}
