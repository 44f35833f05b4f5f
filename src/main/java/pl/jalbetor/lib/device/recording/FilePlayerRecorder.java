/*
 * Ties a FilePlayer and a FileRecorder together by tag. Each tag has one FileRecordListener: its
 * onEvent writes data to the recorder under that tag, and its set of playback listeners receives
 * whatever the player reads for the same tag. State changes from both the player and the recorder
 * go through one internal listener that forwards them to every registered state listener. An
 * optional callback sees each line the recorder writes.
 */
package pl.jalbetor.lib.device.recording;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import pl.jalbetor.lib.device.TimestampProvider;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.lang.ConcurrentHashSet;
import pl.jalbetor.lib.system.async.Callback;
import pl.jalbetor.lib.system.async.LongCallback;
import pl.jalbetor.lib.system.async.ThreadHandler;

/**
 * Combines a {@link FilePlayer} and a {@link FileRecorder}.
 * Modules use {@link #registerPlaybackListener(String, PlaybackListener)}
 * to receive played data and should call {@link #unregisterPlaybackListener(String, PlaybackListener)}
 * when they no longer need it.
 */
public class FilePlayerRecorder implements PlayerRecorder {
	/**
	 * Tag to listener; an entry is created on the first register for a tag and removed when its
	 * last playback listener is unregistered.
	 */
	private final Map<String, FileRecordListener> mRecordListeners = new ConcurrentHashMap<>();
	private final Set<PlaybackStateChangeListener> mStateChangeListeners = new ConcurrentHashSet<>();
	private final FileRecorder mFileRecorder;
	private final FilePlayer mFilePlayer;

	/**
	 * Shared by the recorder and the player, so starting or stopping a recording notifies the same
	 * listeners as a playback change.
	 */
	private final PlaybackStateChangeListener mStateChangeListener = new PlaybackStateChangeListener() {
		@Override
		public void onPlaybackStateChanged() {
			for (PlaybackStateChangeListener listener : mStateChangeListeners) {
				listener.onPlaybackStateChanged();
			}
		}
	};

	public FilePlayerRecorder(ThreadHandler handler, LongCallback playbackProgress, TimestampProvider timestampProvider) {
		this(handler, playbackProgress, null, timestampProvider);
	}

	public FilePlayerRecorder(ThreadHandler handler, LongCallback playbackProgress, final Callback<String> dataWriteListener, TimestampProvider timestampProvider) {
		if (dataWriteListener == null) {
			mFileRecorder = new FileRecorder(mStateChangeListener, timestampProvider);
		} else {
			// The callback receives every line passed to writeToStream, even while recording is
			// disabled or no stream is open.
			mFileRecorder = new FileRecorder(mStateChangeListener, timestampProvider) {
				@Override
				public void writeToStream(final String line) {
					super.writeToStream(line);
					dataWriteListener.callback(line);
				}
			};
		}
		// Routes each played line by its tag; lines whose tag has no registered listener are
		// dropped.
		mFilePlayer = new FilePlayer(handler, new FilePlayer.PlaybackListener() {
			@Override
			public void onDataRead(String identifier, String[] data) {
				final FileRecordListener fileRecordListener = mRecordListeners.get(identifier);
				if (fileRecordListener != null) {
					final Set<PlayerRecorder.PlaybackListener> playbackListeners = fileRecordListener.getPlaybackListeners();
					for (PlayerRecorder.PlaybackListener listener : playbackListeners) {
						listener.play(data);
					}
				}
			}
		}, mStateChangeListener, playbackProgress, timestampProvider);
	}

	/**
	 * The player's stop is posted to its handler, while the recorder closes its stream
	 * immediately.
	 */
	public void stopPlaybackRecord() {
		mFilePlayer.stop();
		mFileRecorder.stop();
	}

	/**
	 * Registers a listener for played data with the given tag and returns the listener
	 * that records data under that tag.
	 */
	@Override
	public synchronized EventListener<String[]> registerPlaybackListener(String tag, PlaybackListener listener) {
		// Reuses an existing entry so all modules using one tag share a single recording listener;
		// a null listener registers the tag for recording only.
		FileRecordListener recordListener = mRecordListeners.get(tag);
		if (recordListener == null) {
			recordListener = new FileRecordListener(tag);
			mRecordListeners.put(tag, recordListener);
		}
		if (listener != null) {
			recordListener.getPlaybackListeners().add(listener);
		}
		return recordListener;
	}

	/**
	 * Called at any time when the module no longer needs to listen to the activity.
	 */
	@Override
	public synchronized void unregisterPlaybackListener(String tag, PlaybackListener listener) {
		FileRecordListener recordListener = mRecordListeners.get(tag);
		if (recordListener != null) {
			recordListener.getPlaybackListeners().remove(listener);
			// The returned recording listener still writes to the recorder after its entry is
			// removed, but played data for the tag is then dropped.
			if (recordListener.getPlaybackListeners().size() == 0) {
				mRecordListeners.remove(tag);
			}
		}
	}

	@Override
	public FilePlayer getPlayer() {
		return mFilePlayer;
	}

	@Override
	public FileRecorder getRecorder() {
		return mFileRecorder;
	}

	@Override
	public void registerPlaybackStateChangedListener(PlaybackStateChangeListener listener) {
		mStateChangeListeners.add(listener);
	}

	@Override
	public void unregisterPlaybackStateChangedListener(PlaybackStateChangeListener listener) {
		mStateChangeListeners.remove(listener);
	}

	/**
	 * Per-tag bridge: writes recorded events under its tag and holds the playback listeners for
	 * that tag.
	 */
	public final class FileRecordListener implements EventListener<String[]> {
		private final Set<PlaybackListener> mPlaybackListeners = new ConcurrentHashSet<>();
		private final String mTag;

		private FileRecordListener(String tag) {
			mTag = tag;
		}

		@Override
		public void onEvent(String[] data) {
			mFileRecorder.storeToRecord(mTag, data);
		}

		private Set<PlaybackListener> getPlaybackListeners() {
			return mPlaybackListeners;
		}
	}
}
