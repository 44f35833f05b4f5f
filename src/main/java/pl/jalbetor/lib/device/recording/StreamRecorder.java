/*
 * Writes records as text lines to an Appendable. startRecord writes one "#" header line holding
 * the flavor and JSON config with start times and version. Each stored record then becomes a line
 * of the nanosecond offset since start, the record name and its fields, all comma separated.
 * Recording is active only while an output is set and recording is enabled, and state changes are
 * reported through the Runnable.
 */
package pl.jalbetor.lib.device.recording;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import pl.jalbetor.lib.device.TimestampProvider;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.lang.json.JsonUtils;
import pl.jalbetor.lib.util.log.Log;

public class StreamRecorder implements Recorder {
	/**
	 * A null value means there is no open output; stop clears it.
	 */
	private final AtomicReference<Appendable> mOut = new AtomicReference<Appendable>(null);
	private long mStartMilisTime;
	private long mStartNanoTime;
	private boolean mRecordEnabled = true;
	private final TimestampProvider mTimestampProvider;
	private final Runnable mStateChangeListener;

	public StreamRecorder(Runnable onStateChage, TimestampProvider timestampProvider) {
		mStateChangeListener = onStateChage;
		mTimestampProvider = timestampProvider;
	}

	private void signalStateChange() {
		Log.d("Recording state changed to " + (isRecording() ? "recording" : "not recording"));
		if (mStateChangeListener != null) {
			mStateChangeListener.run();
		}
	}

	private void storeToStream(String recordName, String[] record) throws IOException {
		if (mRecordEnabled) {
			final Appendable out = mOut.get();
			if (out != null) {
				// The offset is relative to the start timestamp: a start of 1000000 and a current
				// value of 1500000 give "500000".
				out.append(Long.toString(mTimestampProvider.getCurrentTimestamp() - mStartNanoTime));
				out.append(",");
				out.append(recordName);
				for (String string : record) {
					out.append(",");
					out.append(string);
				}
				out.append("\n");
			}
		}
	}

	public void startRecord(Appendable recordOut, String flavor, String version, JSONObject config) {
		try {
			// Ending any previous session first signals its stop. A null output still updates the
			// start times but leaves recording off.
			stop();
			mStartMilisTime = System.currentTimeMillis();
			mStartNanoTime = mTimestampProvider.getCurrentTimestamp();
			if (recordOut != null) {
				JSONObject localConfig = JsonUtils.clone(config);
				localConfig.put(START_TIME_TAG, mStartNanoTime);
				// Milliseconds are converted to nanoseconds, so 1500 ms becomes 1500000000.
				localConfig.put(START_TIME_UTC_TAG, mStartMilisTime * 1000000);
				localConfig.put(VERSION_TAG, version);

				recordOut.append("#" + flavor + " " + JsonUtils.toString(localConfig) + "\n");

				mOut.set(recordOut);
				signalStateChange();
			}
		} catch (Throwable t) {
			Log.w(t);
			stop();
		}
	}

	@Override
	public void stop() {
		// A signal is sent only on a real change from recording to not; if recording was disabled,
		// nothing is signalled.
		boolean signalChange = isRecording();
		mOut.getAndSet(null);
		signalChange = signalChange && !isRecording();
		if (signalChange) {
			signalStateChange();
		}
	}

	@Override
	public void storeToRecord(String recordName, String[] record) {
		// Write errors are logged and the record is dropped, so callers never see an IOException.
		try {
			storeToStream(recordName, record);
		} catch (IOException e) {
			Log.w(e);
		}
	}

	@Override
	public EventListener<String[]> getRecordListener(final String recordName) {
		return new EventListener<String[]>() {
			@Override
			public void onEvent(String[] data) {
				storeToRecord(recordName, data);
			}
		};
	}

	@Override
	public long getStartMilisTime() {
		return mStartMilisTime;
	}

	@Override
	public long getStartNanoTime() {
		return mStartNanoTime;
	}

	@Override
	public boolean isRecording() {
		return mRecordEnabled && mOut.get() != null;
	}

	@Override
	public void setEnabled(boolean recordEnabled) {
		// Toggling this changes isRecording without signalling the state listener.
		mRecordEnabled = recordEnabled;
	}
}
