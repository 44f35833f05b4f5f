/*
 * Writes recordings that FilePlayer can replay. startRecord stops any current recording, opens a
 * stream through the provider and writes a '#' header holding the identifier and a JSON object
 * with the start times and version. storeToRecord then appends one line per event: nanoseconds
 * since start, the identifier and the values, separated by commas. stop flushes and closes the
 * stream. The static helpers build file names from the current UTC time.
 */
package pl.jalbetor.lib.device.recording;

import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;

import pl.jalbetor.lib.device.TimestampProvider;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.lang.StringUtils;
import pl.jalbetor.lib.lang.json.JsonUtils;
import pl.jalbetor.lib.system.file.FileUtils;
import pl.jalbetor.lib.util.log.Log;

/**
 * Records device data into specified file.
 */
public class FileRecorder implements Recorder {
	/**
	 * Timestamp part of generated file names.
	 */
	private static final String FILE_DATE_PATTERN = "yyyyMMdd_HHmmss";
	/**
	 * yyyyMMdd_HHmmss.txt
	 */
	private static final String FILE_PATTERN = "%s.txt";
	/**
	 * yyyyMMdd_HHmmss_UserInputNoExtension.txt
	 */
	private static final String FILE_PATTERN2 = "%s_%s.txt";
	private final PlaybackStateChangeListener mStateChangeListener;
	private final TimestampProvider mTimestampProvider;
	private boolean mRecordEnabled = true;
	private PrintStream mPrintStream;
	private long mStartMilisTime;
	private long mStartNanoTime;
	private OutputStreamProvider outputStreamProvider = new FileOutputStreamProvider();

	public FileRecorder(PlaybackStateChangeListener stateChangeListener, TimestampProvider timestampProvider) {
		mStateChangeListener = stateChangeListener;
		mTimestampProvider = timestampProvider;
	}

	/**
	 * @return filename within default format.
	 */
	public static String getDefaultRecordFilename() {
		return String.format(Locale.US, FILE_PATTERN, getUtcDate());
	}

	private static String getUtcDate() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat(FILE_DATE_PATTERN, Locale.US);
		// A zero-offset zone, so generated names do not depend on the device time zone.
		final TimeZone utc = new SimpleTimeZone(0, "GMT");
		dateFormat.setTimeZone(utc);
		return dateFormat.format(new Date());
	}

	/**
	 * @param userInput filename part (without extension) modifies output filename.
	 * @return filename within default format extended with user input filename part.
	 */
	public static String getDefaultRecordFilename(String userInput) {
		// An empty input falls back to the timestamp-only name; otherwise the input, without its
		// extension, is appended after the timestamp.
		return StringUtils.isEmpty(userInput) ? getDefaultRecordFilename() : String.format(Locale.US, FILE_PATTERN2, getUtcDate(), StringUtils.stripExtension(userInput));
	}

	private void signalStateChange() {
		Log.d("Recording state changed to " + (isRecording() ? "recording" : "not recording"));
		if (mStateChangeListener != null) {
			mStateChangeListener.onPlaybackStateChanged();
		}
	}

	/**
	 * Wrapper for {@link #startRecord(String, String, String, JSONObject, long, long)}.
	 */
	public void startRecord(String fileName, String recordIdentifier, String version, JSONObject mainGlasses) {
		// Takes the wall-clock start in ms and the provider's start in ns at the same moment.
		startRecord(fileName, recordIdentifier, version, mainGlasses, System.currentTimeMillis(), mTimestampProvider.getCurrentTimestamp());
	}

	/**
	 * Initializes stream and record to it.
	 */
	public void startRecord(String fileName, String recordIdentifier, String version, JSONObject mainGlasses, long startMilisTime, long startNanoTime) {
		// Kept local so a failure while writing the header can close the half-opened stream.
		PrintStream ps = null;
		try {
			// Closes any earlier recording first, which also signals a state change.
			stop();
			mStartMilisTime = startMilisTime;
			mStartNanoTime = startNanoTime;
			// With an empty name nothing is opened, but the start times are still updated.
			if (!StringUtils.isEmpty(fileName)) {
				final OutputStream outputStream = outputStreamProvider.prepare(fileName);
				if (outputStream != null) {
					ps = new PrintStream(new BufferedOutputStream(outputStream), true, "UTF-8");

					final JSONObject headerJSON = JsonUtils.clone(mainGlasses);
					headerJSON.put("start_timestamp_ns", mStartNanoTime);
					// Stored as nanoseconds, so 1500 ms is written as 1,500,000,000; FilePlayer
					// divides it back.
					headerJSON.put("start_timestamp_utc_ns", mStartMilisTime * 1000000);
					headerJSON.put("version", version);

					// Matches the JSON header form FilePlayer parses: '#', the identifier, a
					// space, then the JSON.
					ps.print("#" + recordIdentifier + " " + JsonUtils.toString(headerJSON) + "\n");

					// Assigned only after the header is written, so a failure leaves the recorder
					// not recording.
					mPrintStream = ps;
					signalStateChange();
				}
			}
		} catch (Throwable e) {
			Log.w(e);
			FileUtils.getInstance().close(ps);
			stop();
		}
	}

	@Override
	public EventListener<String[]> getRecordListener(final String identifier) {
		return new EventListener<String[]>() {
			@Override
			public void onEvent(String[] data) {
				storeToRecord(identifier, data);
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
		return mRecordEnabled && mPrintStream != null;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// While disabled, lines are dropped but the stream stays open.
		mRecordEnabled = enabled;
	}

	/**
	 * Set the output stream provider, according to which the storage of output stream will be managed.
	 *
	 * @param provider Output stream provider
	 */
	public void setOutputStreamProvider(OutputStreamProvider provider) {
		outputStreamProvider = provider;
	}

	@Override
	public void stop() {
		// Does nothing when no stream is open; the finally block clears the stream and signals
		// even if closing throws.
		if (mPrintStream != null) {
			try {
				FileUtils.getInstance().silentFlushClose(mPrintStream);
			} finally {
				mPrintStream = null;
				signalStateChange();
			}
		}
	}

	/**
	 * Writes specified data associated with context identifier to the current output.
	 */
	@Override
	public void storeToRecord(String identifier, String[] data) {
		// With a start of 10,000 ns and a current timestamp of 12,500 ns, the line begins
		// "2500,acc". A null data array writes only the timestamp and identifier.
		final StringBuilder dataToWrite = new StringBuilder();
		dataToWrite.append(mTimestampProvider.getCurrentTimestamp() - mStartNanoTime);
		dataToWrite.append(",");
		dataToWrite.append(identifier);

		if (data != null) {
			for (String value : data) {
				dataToWrite.append(",");
				dataToWrite.append(StringUtils.stringNotNull(value));
			}
		}

		writeToStream(dataToWrite.toString());
	}

	/**
	 * Writes '\n' explicitly, so the line separator does not depend on the platform; FilePlayer
	 * reads lines back with readLine.
	 */
	public void writeToStream(final String line) {
		if (mRecordEnabled && mPrintStream != null) {
			mPrintStream.print(line);
			mPrintStream.print("\n");
		}
	}
}
