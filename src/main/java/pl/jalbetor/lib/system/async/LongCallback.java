/*
 * Receives one primitive long value through a single callback method.
 */
package pl.jalbetor.lib.system.async;

public interface LongCallback  {
	public void callback(long value);
}
