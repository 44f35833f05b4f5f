/*
 * Receives one primitive int value through a single callback method.
 */
package pl.jalbetor.lib.system.async;

public interface CallbackInt  {
	public void callback(int value);
}
