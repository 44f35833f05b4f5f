/*
 * Generic callback; implementations receive one result of type T.
 */
package pl.jalbetor.lib.system.async;

public interface Callback<T> {
	void callback(T value);
}
