/*
 * Replays a recording written as one '#' header line followed by data lines of the form
 * "timestamp,tag,value,...", delivering each line's tag and values to a listener at the original
 * pace. All work runs as runnables on the ThreadHandler. startPlayback posts the start runnable,
 * which opens the file, parses the header and posts the playback runnable. That runnable delivers
 * the line held in mNextLine and then calls readFromFile, which reads the next data line and
 * reposts the playback runnable after the recorded gap. At end of file, or when stop is called,
 * the stop runnable closes the reader, reports -1 progress and runs the caller's stop callback.
 */
package pl.jalbetor.lib.device.recording;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.jalbetor.lib.device.TimestampProvider;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.system.async.LongCallback;
import pl.jalbetor.lib.system.async.ThreadHandler;
import pl.jalbetor.lib.system.file.FileUtils;
import pl.jalbetor.lib.util.log.Log;

/**
 * Plays up a previously recorded file with device data inside
 */
public class FilePlayer implements Player {
	/**
	 * Receives the second token of a data line as the tag and every token after it as the data.
	 */
	public interface PlaybackListener {
		void onDataRead(String tag, String[] data);
	}

	/**
	 * Converts nanoseconds to milliseconds by integer division, so 2,500,000 ns becomes 2 ms.
	 */
	private static final int NS_IN_MS = 1000000;
	/**
	 * Delivers the line read by the previous readFromFile call. On the first run after start,
	 * mNextLine is null, so it only reports progress 0 and reads the first line.
	 */
	private final Runnable mPlaybackHandler = new Runnable() {
		@Override
		public void run() {
			try {
				if (mPlaybackProgress != null) {
					// Reports the pending line's recorded timestamp in ns since the recording
					// started.
					mPlaybackProgress.callback(mNextLine == null ? 0 : Long.parseLong(mNextLine[0]));
				}
				if (mNextLine != null && mPlaybackListener != null) {
					// A line with only a timestamp is rejected here; the catch below logs it and
					// playback carries on with the next line.
					if (mNextLine.length < 2) {
						throw new Exception("Invalid record line");
					}

					// While disabled, lines are still read and timed but not delivered, so
					// re-enabling resumes at the current point in the recording.
					if (mPlaybackEnabled) {
						// For the line "1500,acc,0.1,0.2" this gives the tag "acc" and the data
						// ["0.1","0.2"]; a two-token line gives an empty array.
						final List<String> nextLineList = Arrays.asList(mNextLine).subList(2, mNextLine.length);
						final String[] data = nextLineList.toArray(new String[nextLineList.size()]);
						mPlaybackListener.onDataRead(mNextLine[1], data);
					}
				}
			} catch (Throwable e) {
				System.out.println("Error parsing line: " + Arrays.asList(mNextLine) + ' ' + e);
				Log.w("Error parsing line: " + Arrays.asList(mNextLine), e);
			} finally {
				// Runs even after a parse failure, so one bad line does not break the chain of
				// scheduled reads.
				readFromFile();
			}
		}
	};
	/**
	 * Nulls the reader before reporting the state change, so listeners see isPlaying() return
	 * false; the -1 progress value marks the end of playback.
	 */
	private final Runnable mStopHandler = new Runnable() {
		@Override
		public void run() {
			FileUtils.getInstance().close(mInputReader);
			mInputReader = null;

			if (mPlaybackProgress != null) {
				mPlaybackProgress.callback(-1);
			}

			if (mOnStop != null) {
				mOnStop.run();
			}

			signalStateChange();
		}
	};
	private final ThreadHandler mHandler;
	private final LongCallback mPlaybackProgress;
	private final PlaybackListener mPlaybackListener;
	private final PlaybackStateChangeListener mStateChangeListener;
	private final TimestampProvider mTimestampProvider;
	/**
	 * Stops any playback still running by calling the stop runnable inline, which fires that run's
	 * onStop, before taking the new run's callbacks and start times.
	 */
	private final Runnable mStartHandler = new Runnable() {
		@Override
		public void run() {
			try {
				if (mInputReader != null) {
					mStopHandler.run();
				}
				// The swap happens after the previous stop, so the earlier run's callback is the
				// one invoked for it.
				mOnStop = mNextOnStop;
				mStartMilisTime = System.currentTimeMillis();
				mStartNanoTime = mTimestampProvider.getCurrentTimestamp();
				// Sentinel telling readFromFile that the next data line anchors the playback
				// clock.
				mPlayNanoTime = Long.MIN_VALUE;

				openFile();
				signalStateChange();

				// Clears the pending line so the first playback run only triggers the first read.
				mNextLine = null;
				mHandler.post(mPlaybackHandler);
				if (mOnStart != null) {
					mOnStart.run();
				}
			} catch (Throwable e) {
				// A missing file or a bad header ends up here, and the stop runnable still fires
				// the new run's onStop.
				Log.w(e);
				mStopHandler.run();
			}
		}
	};
	/**
	 * Header metadata; null when the header has no JSON part, cannot be parsed, or has only a tag.
	 */
	private JSONObject mHeader;
	private BufferedReader mInputReader;
	private String mInputFilePath;
	private boolean mRestartPlaybackOnFinish;
	private boolean mFullSpeed;
	/**
	 * Offset added to a recorded timestamp to get the provider timestamp at which that line should
	 * play.
	 */
	private long mPlayNanoTime;
	private long mStartMilisTime;
	private long mStartNanoTime;
	private String mTag;
	/**
	 * Tokens of the line already read and waiting for the next playback run.
	 */
	private String[] mNextLine;
	private Runnable mOnStart;
	private Runnable mOnStop;
	/**
	 * Stop callback held until the start runnable has stopped the previous run.
	 */
	private Runnable mNextOnStop;
	private boolean mPlaybackEnabled = true;
	private InputStreamProvider inputStreamProvider = new FileInputStreamProvider();

	public FilePlayer(ThreadHandler handler, PlaybackListener playbackListener, TimestampProvider timestampProvider) {
		this(handler, playbackListener, null, null, timestampProvider);
	}

	public FilePlayer(ThreadHandler handler, PlaybackListener playbackListener, PlaybackStateChangeListener stateChangeListener, LongCallback playbackProgress, TimestampProvider timestampProvider) {
		mHandler = handler;
		mPlaybackListener = playbackListener;
		mStateChangeListener = stateChangeListener;
		mPlaybackProgress = playbackProgress;
		mTimestampProvider = timestampProvider;
	}

	/**
	 * Accepts either "#tag {json}" or "#tag,version,startMs,startNs,recordStartMs,recordStartNs".
	 * The comma form is converted to the same JSON keys, with millisecond columns multiplied into
	 * nanoseconds (1000 ms becomes 1,000,000,000 ns).
	 */
	private void openFile() throws Exception {
		final InputStream inputStream = inputStreamProvider.prepare(mInputFilePath);
		if (inputStream == null) {
			throw new Exception("Can't open input file: " + mInputFilePath);
		}

		mInputReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(inputStream)));

		final String headerLine = mInputReader.readLine();
		if (headerLine == null) {
			throw new Exception("Can't read header");
		}
		if (!headerLine.startsWith("#")) {
			throw new Exception("Invalid header: " + headerLine);
		}
		final int jsonStart = headerLine.indexOf('{');
		if (jsonStart >= 0) {
			mTag = headerLine.substring(1, jsonStart).trim();
			try {
				mHeader = new JSONObject(headerLine.substring(jsonStart).trim());
			} catch (JSONException e) {
				mHeader = null;
				Log.w("Can't parse header JSONObject: " + headerLine);
			}
		} else {
			final String[] headerArray = headerLine.split(",");
			// A header of just "#rec" gives the tag "rec" and a null header.
			mTag = headerArray[0].substring(1).trim();
			if (headerArray.length <= 1) {
				mHeader = null;
			} else {
				// comma separated header: tag,version,start utc ms,start ns,record start utc ms,record start ns
				try {
					mHeader = new JSONObject();
					mHeader.put("version", Long.parseLong(headerArray[1]));
					mHeader.put("start_timestamp_utc_ns", Long.parseLong(headerArray[2]) * NS_IN_MS);
					mHeader.put("start_timestamp_ns", Long.parseLong(headerArray[3]));
					mHeader.put("record_start_timestamp_utc_ns", Long.parseLong(headerArray[4]) * NS_IN_MS);
					// A short or non-numeric row keeps whatever keys were stored before the
					// failing column.
					mHeader.put("record_start_timestamp_ns", Long.parseLong(headerArray[5]));
				} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Skips blank lines and '#' lines. On the first data line it stores the tokens, computes the
	 * delay and schedules one playback run. At end of file it stops, or reopens the file once when
	 * restart is enabled. isRecordStartLine stops a file with no data lines from reopening
	 * forever.
	 */
	private void readFromFile() {
		// Uses a local copy because restartPlay replaces mInputReader.
		BufferedReader inputReader = mInputReader;
		if (inputReader != null) {
			boolean isRecordStartLine = false;
			try {
				while (true) {
					String line = inputReader.readLine();
					if (line == null) { // EOF
						inputReader.close();
						if (isRecordStartLine || !mRestartPlaybackOnFinish) {
							stop();
							return;
						}
						isRecordStartLine = true;
						if (!restartPlay()) {
							stop();
							return;
						}
						inputReader = mInputReader;
						// The empty line is skipped, so the loop goes on to read the first data
						// line after the reopened header.
						line = "";
					}

					if (line.trim().length() != 0 && line.charAt(0) != '#') {
						// data line must have at least 2 tokens: timestamp,tag
						final String[] split = line.split(",", -1);
						mNextLine = split;
						if (split != null) {
							// A non-numeric timestamp throws, and the catch below stops playback.
							final long ts = Long.parseLong(split[0]);
							if (mPlayNanoTime == Long.MIN_VALUE) {
								// Anchors the clock so the first data line plays immediately.
								mPlayNanoTime = mTimestampProvider.getCurrentTimestamp() - ts;
							}
							// With the first line at 1,000,000,000 ns, a line at 1,500,000,000 ns
							// read 100,000,000 ns after the anchor waits (1.5e9 - 1e9 - 1e8) / 1e6
							// = 400 ms; full speed always gives 0.
							final long msDelay = mFullSpeed ? 0 : (ts + mPlayNanoTime - mTimestampProvider.getCurrentTimestamp()) / NS_IN_MS;

							// Removes any queued run so only one playback run is pending at a
							// time.
							mHandler.removeCallbacks(mPlaybackHandler);
							// A negative delay, when playback is running behind, is clamped to 0.
							mHandler.postDelayed(mPlaybackHandler, msDelay > 0 ? msDelay : 0);
							return;
						}
					}
				}
			} catch (Throwable e) {
				Log.e(e);
				stop();
			}
		}
	}

	/**
	 * Drops all queued runnables so stale reads, stops or starts cannot run after a new start or
	 * stop.
	 */
	private void removeHandlers() {
		mHandler.removeCallbacks(mPlaybackHandler);
		mHandler.removeCallbacks(mStopHandler);
		mHandler.removeCallbacks(mStartHandler);
	}

	/**
	 * Reopens the file from the header and resets the clock anchor; returns false if reopening or
	 * header parsing fails, and the caller then stops.
	 */
	private boolean restartPlay() {
		try {
			FileUtils.getInstance().close(mInputReader);
			mInputReader = null;
			mPlayNanoTime = Long.MIN_VALUE;

			openFile();
			return true;
		} catch (Exception e) {
			Log.e(e);
			return false;
		}
	}

	private void signalStateChange() {
		Log.d("Playback state changed to " + (isPlaying() ? "playing" : "not playing"));
		if (mStateChangeListener != null) {
			mStateChangeListener.onPlaybackStateChanged();
		}
	}

	/**
	 * Only adds values while playing, and creates a JSONObject when target is null; otherwise it
	 * returns target untouched, possibly null.
	 */
	public JSONObject addPlayedRecordParams(JSONObject target) {
		if (isPlaying()) {
			try {
				if (target == null) {
					target = new JSONObject();
				}
				target.put("record_start_timestamp_ns", getRecordStartNanoTime());
				target.put("record_start_timestamp_utc_ns", getRecordStartMilisTime());
			} catch (JSONException e) {
				Log.w(e);
			}
		}
		return target;
	}

	public long getRecordStartMilisTime() {
		// The header stores nanoseconds, so 5,000,000,000 ns is returned as 5000 ms; a missing key
		// gives 0.
		return mHeader == null ? 0 : mHeader.optLong("start_timestamp_utc_ns") / NS_IN_MS;
	}

	public String getPlaybackVersion() {
		return mHeader == null ? null : mHeader.optString("version");
	}

	public long getRecordStartNanoTime() {
		return mHeader == null ? 0 : mHeader.optLong("start_timestamp_ns");
	}

	@Override
	public long getStartMilisTime() {
		return mStartMilisTime;
	}

	@Override
	public long getStartNanoTime() {
		return mStartNanoTime;
	}

	public String getTag() {
		return mTag;
	}

	@Override
	public boolean isPlaying() {
		// Disabling playback makes this false even though reading and timing continue.
		return mPlaybackEnabled && mInputReader != null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		mPlaybackEnabled = enabled;
	}

	@Override
	public void setFullSpeed(boolean fullSpeed) {
		mFullSpeed = fullSpeed;
	}

	public void setInputStreamProvider(InputStreamProvider inputStreamProvider) {
		this.inputStreamProvider = inputStreamProvider;
	}

	@Override
	public void setRestartPlaybackOnFinish(boolean repat) {
		this.mRestartPlaybackOnFinish = repat;
	}

	public void startPlayback(String inputFileName) {
		startPlayback(inputFileName, null, null);
	}

	/**
	 * Opening is deferred to the handler thread. onStop waits in mNextOnStop so that the stop of
	 * any earlier run, done inside the start runnable, still fires that run's own callback.
	 */
	public void startPlayback(String inputFileName, Runnable onStart, Runnable onStop) {
		removeHandlers();
		mInputFilePath = inputFileName;
		mOnStart = onStart;
		mNextOnStop = onStop;
		mHandler.post(mStartHandler);
	}

	@Override
	public void stop() {
		// A start that is queued but has not run yet is cancelled here, and no stop runnable is
		// posted because no reader is open.
		removeHandlers();
		if (mInputReader != null) {
			mHandler.post(mStopHandler);
		}
	}
}
