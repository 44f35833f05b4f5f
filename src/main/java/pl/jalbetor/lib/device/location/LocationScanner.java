package pl.jalbetor.lib.device.location;

import pl.jalbetor.lib.device.Scanner;

/**
 * Scanner for location fixes with a settable minimum distance between updates.
 */
public interface LocationScanner extends Scanner {

	/**
	 * sets updates min distance between scans
	 *
	 * @param distance distance between scans
	 */
	public void setMinDistance(double distance);

}
