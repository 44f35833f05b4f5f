/*
 * Forwards each received event to every registered listener while handling is enabled. Because the
 * handler is itself a listener, one handler can be registered inside another to chain dispatch.
 */
package pl.jalbetor.lib.events;

import java.util.Set;

import pl.jalbetor.lib.lang.ConcurrentHashSet;

public class EventHandlerImpl<T> implements EventHandler<T>
{
	/**
	 * Set semantics: registering the same listener twice still delivers each event to it once.
	 */
	private final Set<EventListener<T>> mEventListeners;
	private boolean mIsHandlingEnabled = true;

	public EventHandlerImpl()
	{
		mEventListeners = new ConcurrentHashSet<>();
	}

	@Override
	public void onEvent(T event)
	{
		// While handling is disabled, events are dropped, not queued.
		if (isHandlingEnabled())
			for (EventListener<T> listener : mEventListeners)
				listener.onEvent(event);
	}

	@Override
	public void enableHandling(boolean mIsHandlingEnabled)
	{
		this.mIsHandlingEnabled = mIsHandlingEnabled;
	}

	@Override
	public boolean isHandlingEnabled()
	{
		return mIsHandlingEnabled;
	}

	@Override
	public void registerListener(EventListener<T> listener)
	{
		mEventListeners.add(listener);
	}

	@Override
	public void unregisterListener(EventListener<T> listener)
	{
		mEventListeners.remove(listener);
	}
}
