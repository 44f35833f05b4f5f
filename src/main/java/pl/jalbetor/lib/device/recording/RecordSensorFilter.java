/*
 * Sits between a sensor Scanner and a listener, recording SensorValues while the recorder is
 * recording and feeding recorded values back during playback. Values enter through onEvent, either
 * directly or from play, which deserializes a recorded line registered under the tag made of
 * prefix plus sensor type name. start registers the filter with the PlayerRecorder under that tag
 * and for playback state changes, and keeps the returned EventListener as the sink for serialized
 * values; stop clears the sink and unregisters both. The wrapped scanner runs only while the
 * player is not playing, checked at start and on each state change.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.device.sensor.SensorsEventConverter;
import pl.jalbetor.lib.events.EventListener;

public class RecordSensorFilter implements Scanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener, EventListener<SensorValues> {

    private final Scanner mScanner;
    private final String mSensorName;
    private final EventListener<SensorValues> mListener;
    private final PlayerRecorder mPlayerRecorder;
    private final EventRecordingConverter<SensorValues> mConverter;

    /**
     * Set by start and cleared by stop; while it is null nothing is written, even if the recorder
     * is recording.
     */
    private EventListener<String[]> mRecordListener;
    private final String mSensorTag;

    public RecordSensorFilter(SensorType sensorType, int refreshTime, EventListener<SensorValues> listener, Scanner scanner, PlayerRecorder recorder, String prefix) {
        mSensorName = sensorType.name();
        mListener = listener;
        mPlayerRecorder = recorder;
        // Prefix followed by the enum constant name, so two filters for the same sensor type get
        // distinct tags only if their prefixes differ.
        mSensorTag = prefix + mSensorName;
        mScanner = scanner;
        mConverter = new SensorsEventConverter(sensorType, recorder);
    }


    @Override
    public void onEvent(SensorValues message) {
        if (mPlayerRecorder.getRecorder().isRecording()) {
            if (mRecordListener != null) {
                mRecordListener.onEvent(mConverter.serialize(message));
            }
        }

        mListener.onEvent(message);
    }


    @Override
    public void onPlaybackStateChanged() {
        if (mScanner != null) {
            if (mPlayerRecorder.getPlayer().isPlaying()) {
                mScanner.stop();
            } else {
                mScanner.start();
            }
        }
    }

    @Override
    public void play(String[] parts) {
        // Lines delivered while playback is off are dropped without being deserialized.
        if (mPlayerRecorder.getPlayer().isPlaying()) {
            onEvent(mConverter.deserialize(parts));
        }
    }

    @Override
    public void setScanRate(int rate) {
        if (mScanner != null) {
            mScanner.setScanRate(rate);
        }
    }

    @Override
    public void start() {
        // The listener returned here is the write side of the recording for this tag, so
        // registration must happen before any value can be recorded.
        mRecordListener = mPlayerRecorder.registerPlaybackListener(mSensorTag, this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        if (mScanner != null) {
            if (mPlayerRecorder.getPlayer().isPlaying()) {
                mScanner.stop();
            } else {
                mScanner.start();
            }
        }
    }

    @Override
    public void stop() {
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener(mSensorTag, this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);

        if (mScanner != null) {
            mScanner.stop();
        }
    }
}
