/*
 * Tracks only whether playback is active and when it started; it reads no data itself and is
 * driven through start and stop. The state listener hears about a change only when the playing
 * flag actually flips. isPlaying also requires playback to be enabled.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.util.log.Log;

public class StreamPlayer implements Player {
	private final PlaybackStateChangeListener mStateChangeListener;
	private long mCurrentStartMilisTime;
	private long mCurrentStartNanoTime;
	private boolean mPlaying;
	private boolean mPlaybackEnabled = true;

	public StreamPlayer(PlaybackStateChangeListener playbackStateChangeListener) {
		mStateChangeListener = playbackStateChangeListener;
	}

	/**
	 * Repeated calls with the same value do nothing, so calling stop twice notifies only once.
	 */
	private void setPlaying(boolean playing) {
		if (mPlaying != playing) {
			mPlaying = playing;
			Log.d("Recording state changed to " + (playing ? "" : "not ") + "playing");
			if (mStateChangeListener != null) {
				mStateChangeListener.onPlaybackStateChanged();
			}
		}
	}

	/**
	 * Stopping first means a restart while already playing reports false then true, which is two
	 * notifications. After any failure, playback is left stopped.
	 */
	public void start(long startMilisTime, long startNanoTime) {
		try {
			stop();
			mCurrentStartMilisTime = startMilisTime;
			mCurrentStartNanoTime = startNanoTime;
			setPlaying(true);
		} catch (Throwable t) {
			Log.w(t);
			stop();
		}
	}

	@Override
	public void stop() {
		setPlaying(false);
	}

	@Override
	public long getStartMilisTime() {
		return mCurrentStartMilisTime;
	}

	@Override
	public long getStartNanoTime() {
		return mCurrentStartNanoTime;
	}

	@Override
	public boolean isPlaying() {
		// Disabling playback hides an active session without notifying the state listener.
		return mPlaybackEnabled && mPlaying;
	}

	@Override
	public void setRestartPlaybackOnFinish(boolean shouldRestartPlaybackOnFinish) {
		// ignore
	}

	@Override
	public void setEnabled(boolean playbackEnabled) {
		mPlaybackEnabled = playbackEnabled;
	}

	@Override
	public void setFullSpeed(boolean playbackAsFastAsPossibleWhenDelayIsLong) {
		// ignore
	}
}
