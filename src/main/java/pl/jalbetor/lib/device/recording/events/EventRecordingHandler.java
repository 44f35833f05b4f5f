package pl.jalbetor.lib.device.recording.events;

import pl.jalbetor.lib.events.EventHandler;

/**
 * <p>
 * Interface of recording handler.
 * <p>
 * One handler directly manages one data stream (by one tag).
 * <p>
 * Played events are not passed to the system if {@link #enablePlayback(boolean)} is set to
 * {@code false}. Converted data does not call proper system registrations.
 */
public interface EventRecordingHandler<T> extends EventHandler<T>
{

	/**
	 * Process event received from the player and call system handlers.
	 *
	 * @param event Event received from player
	 */
	public void onRecordData(String[] event);

	/**
	 * Enables or disables playback of handled event. If set to {@code true} (default) handler will redirect
	 * received event to converter and properly emit received data to system specific interface.
	 *
	 * @param disabled Flag allowing event forwarding to sensor system.
	 */
	public void enablePlayback(boolean disabled);

	/**
	 * Enables or disables recording of handled event. If set to {@code true} (default) handler will redirect
	 * received event to converter and recorder. Data will be properly processed and saved to a file.
	 * 
	 * @param disabled Flag allowing event forwarding to recorder.
	 */
	public void enableRecording(boolean disabled);
	
	/**
	 * Current playback mode of this handler.
	 * 
	 * @return Current playback mode of this handler.
	 */
	public boolean isPlaybackEnabled();
}
