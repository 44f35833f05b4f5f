/*
 * Extends Callback with a separate method that receives a Throwable.
 */
package pl.jalbetor.lib.system.async;

public interface CallbackError<T> extends Callback<T> {
	void onError(Throwable error);

}
