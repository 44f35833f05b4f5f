/*
 * Callback that receives three independently typed values in one call.
 */
package pl.jalbetor.lib.system.async;

public interface Callback3<T1, T2, T3> {
	void callback(T1 value1, T2 value2, T3 value3);
}
