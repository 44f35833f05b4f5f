package pl.jalbetor.lib.device.recording.events;

import pl.jalbetor.lib.device.recording.Player;
import pl.jalbetor.lib.device.recording.Recorder;
import pl.jalbetor.lib.events.EventListener;

/**
 * <b>Companion for {@link EventRecorderPlayerImpl}.</b>
 * Event recording interface used by connector classes. This interface may (but not must) depend
 * on the recording/playback system implemented depending on environment.
 *
 */
public interface EventRecorder
{
	/**
	 * Register a recording handler to a given event identified by tag. The same tag must be used
	 * to retrieve the event handler using {@link #getEventHandler(String)} method.
	 * 
	 * @param tag Tag of the event
	 * @param converter A converter in both directions
	 * @return Newly created recorder handler, already registered to recorder and player services.
	 * 
	 * @see #getEventHandler(String)
	 */
	public <T> EventRecordingHandler<T> registerEventConverter(final String tag,
			EventRecordingConverter<T> converter);
	
	/**
	 * Record event without registering it.
	 * 
	 * @param tag Tag of the event to find proper converter
	 * @param event Event data to complete
	 */
	public <T> void record(final String tag, T event);

	/**
	 * Register system listeners for particular event handler.
	 * Client processing system should be considered during call.
	 * Listener also receives recorded data if player is working.
	 *
	 * An event with {@code null} value may be thrown if player fails or finish working.
	 *
	 * @param tag Tag of the event to find proper converter
	 * @param eventListener System listener for particular event type
	 */
	public <T> void registerEventListener(final String tag, final EventListener<T> eventListener);
	
	/**
	 * Unregister previously registered listeners for particular event.
	 * 
	 * @param tag Tag of the event to find proper converter
	 * @param eventListener Listener to unregister
	 */
	public <T> void unregisterEventListener(final String tag, final EventListener<T> eventListener);
	
	/**
	 * Register playback state change listener. 
	 * 
	 * Play back state may be changed for example when recording happens during playback.
	 * Client processing system should be considered during call.
	 * 
	 * @param bengalListener {@link PlaybackStateChangeListener} instance
	 */
	public void registerPlaybackStateChangeListener(final PlaybackStateChangeListener bengalListener);
	
	/**
	 * Unregister playback state change listener.
	 * 
	 * @param bengalListener {@link PlaybackStateChangeListener} instance
	 */
	public void unregisterPlaybackStateChangeListener(final PlaybackStateChangeListener bengalListener);

	/**
	 * Enables or disables event recording per event-handler basis.
	 * @param disabled if {@code true} recording for particular event-handler will be enabled,
	 *                 {@code false} otherwise.
	 */
	public void enableRecording(String eventHandlerKey, boolean disabled);

	/**
	 * Retrieves event-handler to particular event type.
	 * @param key Event key by which event is identified and handler created
	 * @return Particular event handler for requested event key
	 */
	public <T> EventRecordingHandler<T> getEventHandler(String key);

	/**
	 * @return Instance of {@link Player} class to this event sequence.
	 */
	public Player getPlayer();

	/**
	 * @return Instance of {@link Recorder} class to this event sequence.
	 */
	public Recorder getRecorder();

}
