/*
 * Scanner whose locations are pushed in by calls to reportTrueLocation instead of being sensed.
 */
package pl.jalbetor.lib.device.true_location;

import pl.jalbetor.lib.device.Scanner;

public interface TrueLocationScanner extends Scanner
{
	void reportTrueLocation( TrueLocation trueLocation );
}
