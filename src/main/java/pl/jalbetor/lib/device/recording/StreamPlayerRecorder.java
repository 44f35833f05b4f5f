/*
 * Pushes externally supplied records straight to playback listeners. storeToRecord on the inner
 * recorder looks up the listeners registered under the record name and calls play on each. The
 * recorder itself writes nothing and always reports not recording. Player state changes are
 * broadcast to every registered state listener. Listeners such as the Wi-Fi provider drop data
 * unless the player is playing, so startPlaybackRecord must come before records are pushed to
 * them.
 */
package pl.jalbetor.lib.device.recording;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.lang.ConcurrentHashSet;

public class StreamPlayerRecorder implements PlayerRecorder {
	/**
	 * Holds the playback listeners for one record name; its onEvent discards data, and the name
	 * passed in is not kept.
	 */
	public final class StreamRecordListener implements EventListener<String[]> {
		private final Set<PlaybackListener> mPlaybackListeners = new ConcurrentHashSet<PlaybackListener>();

		private StreamRecordListener(String recordName) {
		}

		private Set<PlaybackListener> getPlaybackListeners() {
			return mPlaybackListeners;
		}

		@Override
		public void onEvent(String[] data) {
		}
	}

	/**
	 * One holder per record name, created on first registration and never removed.
	 */
	private final Map<String, StreamRecordListener> mRecordListeners = new ConcurrentHashMap<String, StreamRecordListener>();

	private final Set<PlaybackStateChangeListener> mStateChangeListeners = new ConcurrentHashSet<PlaybackStateChangeListener>();

	private final Recorder mRecorder = new Recorder() {

		@Override
		public void storeToRecord(String recordName, String[] record) {
			// Unknown names are ignored. An exception from play is not caught here and skips the
			// remaining listeners.
			StreamRecordListener listener = mRecordListeners.get(recordName);

			if (listener != null) {
				for (PlaybackListener playbackListener : listener.getPlaybackListeners()) {
					playbackListener.play(record);
				}
			}
		}

		@Override
		public void stop() {

		}

		// Returns a fresh listener that drops every event, so nothing is ever recorded.
		@Override
		public EventListener<String[]> getRecordListener(final String recordName) {
			return new EventListener<String[]>() {
				@Override
				public void onEvent(String[] data) {
				}
			};
		}

		@Override
		public long getStartMilisTime() {
			// Both start times are zero because this recorder never starts.
			return 0;
		}

		@Override
		public long getStartNanoTime() {
			return 0;
		}

		@Override
		public boolean isRecording() {
			return false;
		}

		@Override
		public void setEnabled(boolean recordEnabled) {
			// nothing to do
		}
	};
	/**
	 * The player's single callback is fanned out to all registered state listeners.
	 */
	private final StreamPlayer mPlayer = new StreamPlayer(new PlaybackStateChangeListener() {
		@Override
		public void onPlaybackStateChanged() {
			for (PlaybackStateChangeListener stateChageListener : mStateChangeListeners) {
				stateChageListener.onPlaybackStateChanged();
			}
		}
	});

	@Override
	public Player getPlayer() {
		return mPlayer;
	}

	public void startPlaybackRecord(long startMilisTime, long startNanoTime) {
		mPlayer.start(startMilisTime, startNanoTime);
	}

	public void stopPlaybackRecord() {
		mPlayer.stop();
	}

	@Override
	public Recorder getRecorder() {
		return mRecorder;
	}

	@Override
	public EventListener<String[]> registerPlaybackListener(String recordName, PlaybackListener listener) {
		StreamRecordListener streamRecordListener;
		// Get-then-put is locked so that two concurrent registrations of a new name share one
		// holder instead of one replacing the other.
		synchronized (mRecordListeners) {
			streamRecordListener = mRecordListeners.get(recordName);

			if (streamRecordListener == null) {
				streamRecordListener = new StreamRecordListener(recordName);
				mRecordListeners.put(recordName, streamRecordListener);
			}
		}

		// A null listener still creates and returns the holder for the name.
		if (listener != null) {
			streamRecordListener.getPlaybackListeners().add(listener);
		}

		return streamRecordListener;
	}

	@Override
	public void unregisterPlaybackListener(String recordName, PlaybackListener listener) {
		// Removing the last listener leaves the holder in place, and unknown names are ignored.
		StreamRecordListener streamRecordListener = mRecordListeners.get(recordName);

		if (streamRecordListener != null) {
			streamRecordListener.getPlaybackListeners().remove(listener);
		}
	}

	@Override
	public void registerPlaybackStateChangedListener(PlaybackStateChangeListener listener) {
		mStateChangeListeners.add(listener);
	}

	@Override
	public void unregisterPlaybackStateChangedListener(PlaybackStateChangeListener listener) {
		mStateChangeListeners.remove(listener);
	}
}
