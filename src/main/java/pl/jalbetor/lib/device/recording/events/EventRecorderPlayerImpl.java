package pl.jalbetor.lib.device.recording.events;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import pl.jalbetor.lib.device.recording.Player;
import pl.jalbetor.lib.device.recording.Recorder;
import pl.jalbetor.lib.events.EventListener;

/**
 * Class EventRecorderPlayerImpl.
 * 
 * <p>
 * Main functionality is provided by inner {@link Player} and {@link Recorder} classes.
 */
public class EventRecorderPlayerImpl implements EventRecorder
{
	/**
	 * Map of converters for recording purposes
	 */
	private final Map<String, EventRecordingHandler<Object>> mEventHandlers;

	/**
	 * {@link Player} instance.
	 */
	private final Player mPlayer;

	/**
	 * {@link Recorder} instance.
	 */
	private final Recorder mRecorder;

	/**
	 * Set of all registered application listeners for receiving events from playback
	 */
	private final Set<PlaybackStateChangeListener> mPlaybackListeners;

	/**
	 * {@link EventRecorderPlayerImpl} constructor.
	 */
	public EventRecorderPlayerImpl(Recorder recorder, Player player)
	{
		// Handlers are keyed by tag; registering a tag again replaces the earlier handler. A set
		// keeps each playback listener once.
		mEventHandlers = new HashMap<String, EventRecordingHandler<Object>>();
		mPlaybackListeners = new HashSet<PlaybackStateChangeListener>();
		mRecorder = recorder;
		mPlayer = player;
	}

	/**
	 * Main event handling method. Reads data from the player, converts and emits to listeners.
	 * 
	 * @param tag Event identifier
	 * @param dataString string data from file
	 */
	public void onDataRead(String tag, String[] dataString)
	{
		// Tags with no registered handler are ignored, so played data for an unconverted stream is
		// dropped.
		EventRecordingHandler<Object> processor = getEventHandler(tag);
		if (processor != null) {
			processor.onRecordData(dataString);
		}
	}

	/**
	 * Tell listeners that playback state was changed
	 */
	public void onPlaybackRecordingStateChanged()
	{
		// Listeners must not register or unregister from inside this callback, because the HashSet
		// cannot be changed while it is being iterated.
		for (PlaybackStateChangeListener listener : mPlaybackListeners) {
			listener.onPlaybackStateChanged();
		}
	}

	@Override
	public <T> void record(String tag, T event)
	{
		getEventHandler(tag).onEvent(event);
	}

	@Override
	public <T> EventRecordingHandler<T> registerEventConverter(final String tag, EventRecordingConverter<T> converter)
	{
		// The recorder callback stores under the same tag, so onDataRead can route played data
		// back to this handler. The map holds handlers as Object, and getEventHandler casts them
		// back to the caller's T.
		@SuppressWarnings("unchecked")
		EventRecordingHandler<T> handler =
			new EventRecordingHandlerImpl<T>(converter,
					new EventListener<String[]>() {
						@Override
						public void onEvent(String[] event)
						{
							mRecorder.storeToRecord(tag, event);
						}
					});
		mEventHandlers.put(tag, (EventRecordingHandler<Object>) handler);
		return handler;
	}
	
	@Override
	public void enableRecording(String eventHandlerKey, boolean disabled)
	{
		// The tag must already be registered, because the lookup is not null-checked. true enables
		// recording.
		mEventHandlers.get(eventHandlerKey).enableRecording(disabled);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> EventRecordingHandler<T> getEventHandler(String key)
	{
		return (EventRecordingHandler<T>) mEventHandlers.get(key);
	}
	
	@Override
	public Player getPlayer()
	{
		return mPlayer;
	}

	@Override
	public Recorder getRecorder()
	{
		return mRecorder;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void registerEventListener(String tag, EventListener<T> eventListener)
	{
		// The tag must already be registered. The listener is stored untyped, so its T must match
		// the converter's type.
		mEventHandlers.get(tag).registerListener((EventListener<Object>) eventListener);
	}

	@Override
	public void registerPlaybackStateChangeListener(
			PlaybackStateChangeListener bengalListener)
	{
		mPlaybackListeners.add(bengalListener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void unregisterEventListener(String tag, EventListener<T> eventListener)
	{
		mEventHandlers.get(tag).unregisterListener((EventListener<Object>) eventListener);
	}

	@Override
	public void unregisterPlaybackStateChangeListener(
			PlaybackStateChangeListener bengalListener)
	{
		mPlaybackListeners.remove(bengalListener);
	}
}
