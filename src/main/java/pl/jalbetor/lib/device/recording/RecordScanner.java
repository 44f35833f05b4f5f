/*
 * Wraps a Scanner and forwards events of type T to a listener, taking either live events or
 * replayed ones depending on the player state. Live events arrive through onEvent and pass only
 * while the player is not playing, and events from the recording handler pass only while it is.
 * Both routes meet in newMeasure, which hands the message to the recording handler if the recorder
 * is recording and then to the sensor listener. start and stop attach or detach the handler
 * listener and run the wrapped scanner only outside playback.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.EventRecordingHandler;
import pl.jalbetor.lib.events.EventListener;

public class RecordScanner<T> implements Scanner, EventListener<T> {

    private final Scanner mScanner;
    private final EventListener<T> mSensorListener;
    private final Recorder mRecorder;
    private final Player mPlayer;

    private final EventRecordingHandler<T> mRecordEventHandler;

    /**
     * Replay route: the isPlaying check is the mirror of the one in onEvent, so at any moment only
     * one of the two sources reaches newMeasure.
     */
    private final EventListener<T> mRecordListener = new EventListener<T>() {

        @Override
        public void onEvent(final T message) {
            if (mPlayer.isPlaying()) {
                newMeasure(message);
            }
        }
    };


    public RecordScanner(EventListener<T> listener, Recorder recorder, Player player, EventRecordingConverter<T> converter, Scanner scanner) {
        mSensorListener = listener;
        mRecorder = recorder;
        mPlayer = player;
        mScanner = scanner;
        mRecordEventHandler = null;
    }

    /**
     * Recording comes before delivery, so a message is already handed on for recording even if the
     * listener then throws.
     */
    private void newMeasure(final T message) {
        if (mRecorder.isRecording()) {
            if (mRecordEventHandler != null) {
                mRecordEventHandler.onEvent(message);
            }
        }
        mSensorListener.onEvent(message);
    }

    @Override
    public void onEvent(final T message) {
        if (! mPlayer.isPlaying()) {
            newMeasure(message);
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
        if (mRecordEventHandler != null) {
            mRecordEventHandler.registerListener(mRecordListener);
        }

        if (mScanner != null) {
            // Calling start during playback stops the scanner instead, so live readings do not mix
            // with replayed ones.
            if (mPlayer.isPlaying()) {
                mScanner.stop();
            } else {
                mScanner.start();
            }
        }
    }

    @Override
    public void stop() {
        if (mRecordEventHandler != null) {
            mRecordEventHandler.unregisterListener(mRecordListener);
        }

        if (mScanner != null) {
            mScanner.stop();
        }
    }
}
