/*
 * Receives a single primitive boolean result through one callback method.
 */
package pl.jalbetor.lib.system.async;

public interface BooleanCallback {
	void callback(boolean value);
}
