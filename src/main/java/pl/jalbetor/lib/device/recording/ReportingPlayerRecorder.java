/*
 * Forwards every PlayerRecorder call unchanged to the wrapped instance. The player, the recorder
 * and all listener registrations therefore live in that delegate, and callers see exactly its
 * behaviour.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

public class ReportingPlayerRecorder implements PlayerRecorder {
	private final PlayerRecorder mPlayerRecorder;

	public ReportingPlayerRecorder(PlayerRecorder responsitoryPlayerRecorder) {
		mPlayerRecorder = responsitoryPlayerRecorder;
	}

	@Override
	public Player getPlayer() {
		return mPlayerRecorder.getPlayer();
	}

	@Override
	public Recorder getRecorder() {
		return mPlayerRecorder.getRecorder();
	}

	@Override
	public EventListener<String[]> registerPlaybackListener(String recordName, PlaybackListener listener) {
		// The returned listener is the delegate's own, so events sent to it reach the delegate's
		// record handling.
		return mPlayerRecorder.registerPlaybackListener(recordName, listener);
	}

	@Override
	public void unregisterPlaybackListener(String recordName, PlaybackListener listener) {
		mPlayerRecorder.unregisterPlaybackListener(recordName, listener);
	}

	@Override
	public void registerPlaybackStateChangedListener(PlaybackStateChangeListener listener) {
		// State listeners are kept by the delegate, so unregistering must also go through it,
		// using the same instance.
		mPlayerRecorder.registerPlaybackStateChangedListener(listener);
	}

	@Override
	public void unregisterPlaybackStateChangedListener(PlaybackStateChangeListener listener) {
		mPlayerRecorder.unregisterPlaybackStateChangedListener(listener);
	}

}
