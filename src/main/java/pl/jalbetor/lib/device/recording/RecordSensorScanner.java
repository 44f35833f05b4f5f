/*
 * Creates its own sensor scanner from a SensorScannerProvider and routes that scanner's readings
 * through newMeasure, which records them and forwards them to the listener. During playback, play
 * deserializes recorded lines for the tag prefix plus sensor type name and sends them through the
 * same newMeasure, so the listener receives replayed values exactly as it receives live ones.
 * start registers under the tag, keeping the returned sink for serialized values, and subscribes
 * to playback state changes; stop clears the sink and unregisters. The inner scanner is stopped
 * while the player is playing and started otherwise.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.device.sensor.SensorScannerProvider;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.device.sensor.SensorsEventConverter;
import pl.jalbetor.lib.events.EventListener;

public class RecordSensorScanner implements Scanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener {

    private final Scanner mScanner;
    private final String mSensorName;
    private final EventListener<SensorValues> mListener;
    private final PlayerRecorder mPlayerRecorder;
    private final EventRecordingConverter<SensorValues> mConverter;

    private EventListener<String[]> mRecordListener;
    private final String mSensorTag;

    public RecordSensorScanner(SensorType sensorType, int refreshTime, EventListener<SensorValues> listener, SensorScannerProvider scanner, PlayerRecorder recorder, String prefix) {
        mSensorName = sensorType.name();
        mListener = listener;
        mPlayerRecorder = recorder;
        mSensorTag = prefix + mSensorName;
        // A null provider leaves mScanner null; every scanner call below checks for that, and the
        // object then only delivers replayed values.
        mScanner = scanner == null ? null : scanner.getSensorScanner(sensorType, refreshTime, new EventListener<SensorValues>() {
            @Override
            public void onEvent(SensorValues message) {
                newMeasure(message);
            }
        });
        mConverter = new SensorsEventConverter(sensorType, recorder);
    }


    /**
     * Replayed values also pass the recording check here, so they are written again if the
     * recorder is recording during playback.
     */
    private void newMeasure(final SensorValues message) {
        if (mPlayerRecorder.getRecorder().isRecording()) {
            if (mRecordListener != null) {
                mRecordListener.onEvent(mConverter.serialize(message));
            }
        }
        // The listener may be null, in which case values are only recorded.
        if (mListener != null) {
            mListener.onEvent(message);
        }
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
        // Lines arriving outside playback are ignored.
        if (mPlayerRecorder.getPlayer().isPlaying()) {
            newMeasure(mConverter.deserialize(parts));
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
