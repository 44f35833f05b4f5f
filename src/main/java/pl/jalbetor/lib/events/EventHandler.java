/*
 * A listener that fans events out to registered listeners, with a switch that suspends delivery.
 */
package pl.jalbetor.lib.events;

public interface EventHandler<T> extends EventListener<T>
{
	void enableHandling(boolean enabled);

	boolean isHandlingEnabled();

	void registerListener(EventListener<T> listener);

	void unregisterListener(EventListener<T> listener);
}
