/*
 * Callback that receives a single event of type T.
 */
package pl.jalbetor.lib.events;

public interface EventListener<T>
{
	void onEvent(T event);
}
