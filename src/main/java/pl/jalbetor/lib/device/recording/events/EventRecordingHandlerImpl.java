package pl.jalbetor.lib.device.recording.events;

import pl.jalbetor.lib.events.EventHandlerImpl;
import pl.jalbetor.lib.events.EventListener;

/**
 * Default implementation of event-handler for recording processing.
 * 
 * Receives event of type, tag and converter processing information.
 * Converts strongly typed event to text and push it to the recorder.
 * Converts text recorded input to strongly typed event and pushes it to event listeners.
 * 
 */
public class EventRecordingHandlerImpl<T> 
	extends EventHandlerImpl<T>
	implements EventRecordingHandler<T>
{
	/**
	 * Flag that disables converter to recorder information push. For playback purposes.
	 */
	private boolean mIsRecordingEnabled;
	
	/**
	 * Flag that disables converter to listeners event push. For recording purposes.
	 */
	private boolean mIsPlaybackEnabled;
	
	private final EventRecordingConverter<T> mConverter;
	private final EventListener<String[]> mRecorderListener;

	/**
	 * EventRecordingHandlerImpl constructor.
	 * 
	 * @param converter Converter for received event object.
	 * @param recorderListener Listener responsible for receiving text data
	 * 	and storing it to the record.
	 */
	public EventRecordingHandlerImpl(EventRecordingConverter<T> converter,
			EventListener<String[]> recorderListener)
	{
		// Both directions are on by default.
		mIsRecordingEnabled = true;
		mIsPlaybackEnabled = true;
		mConverter = converter;
		mRecorderListener = recorderListener;
	}
	
	@Override
	public void onEvent(T event)
	{
		// The serialized form goes to the recorder before the base handler gets the typed event.
		if (mIsRecordingEnabled) {
			mRecorderListener.onEvent(mConverter.serialize(event));
		}
		super.onEvent(event);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * Deserializes received information and propagates it to listeners.
	 * {@link EventListener#onEvent(Object)} may be called with null object if
	 * recording of the data is finished.
	 */
	@Override
	public void onRecordData(String[] dataString)
	{
		// Played data re-enters through onEvent. If recording is also enabled, the deserialized
		// event is recorded again. A null from the converter passes through as well.
		if (!isPlaybackEnabled()) return;
		onEvent(mConverter.deserialize(dataString));
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #isPlaybackEnabled()
	 */
	@Override
	public void enablePlayback(boolean disabled)
	{
		// true enables playback; the parameter name does not mean disabled.
		mIsPlaybackEnabled = disabled;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see #isRecordingEnabled()
	 */
	@Override
	public void enableRecording(boolean disabled)
	{
		mIsRecordingEnabled = disabled;
	}

	/**
	 * @return {@code true} if received information set by player should be passed to the system handlers.
	 */
	@Override
	public boolean isPlaybackEnabled()
	{
		return mIsPlaybackEnabled;
	}

	/**
	 * @return {@code true} if data set by connector should be transfered to the recorder.
	 */
	public boolean isRecordingEnabled()
	{
		return mIsRecordingEnabled;
	}
}
