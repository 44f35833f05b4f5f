package pl.jalbetor.lib.device.recording.events;

/**
 * Listener of the playback events.
 * 
 */
public interface PlaybackStateChangeListener
{

	/**
	 * Method that receives events on every playback status change.
	 */
	void onPlaybackStateChanged();

}
