/*
 * Receives one primitive double value through a single callback method.
 */
package pl.jalbetor.lib.system.async;

public interface DoubleCallback {
	void callback(double value);
}
