/*
 * Callback that receives two independently typed values in one call.
 */
package pl.jalbetor.lib.system.async;

public interface Callback2<T1, T2> {
	void callback(T1 value1, T2 value2);
}
