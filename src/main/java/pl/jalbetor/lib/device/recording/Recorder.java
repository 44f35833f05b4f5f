/*
 * Contract for writing named string-array records and reporting when recording began, in
 * milliseconds and nanoseconds; the tags name the header keys StreamRecorder writes.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.events.EventListener;

public interface Recorder {
	public static final String VERSION_TAG = "version";
	public static final String START_TIME_TAG = "start_timestamp_ns";
	public static final String START_TIME_UTC_TAG = "start_timestamp_utc_ns";

	void storeToRecord(String name, String[] record);

	void stop();

	EventListener<String[]> getRecordListener(String name);

	long getStartMilisTime();

	long getStartNanoTime();

	boolean isRecording();

	void setEnabled(boolean enabled);
}
