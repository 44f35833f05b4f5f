/*
 * Schedules runnables to run now or after a delay, and cancels pending ones.
 */
package pl.jalbetor.lib.system.async;

public interface ThreadHandler {
	
	void removeCallbacks(Runnable runnable);

	void post(Runnable runnable);

	void postDelayed(Runnable runnable, long milisDelay);
}
