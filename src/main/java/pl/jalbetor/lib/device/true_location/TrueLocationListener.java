/*
 * Callback that receives each true location a scanner passes on.
 */
package pl.jalbetor.lib.device.true_location;

public interface TrueLocationListener
{
	void onTrueLocationChanged( TrueLocation trueLocation );
}
