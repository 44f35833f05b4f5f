/*
 * Receives one primitive int value; it has the same shape as CallbackInt.
 */
package pl.jalbetor.lib.system.async;

public interface IntCallback {
	void callback(int value);
}
