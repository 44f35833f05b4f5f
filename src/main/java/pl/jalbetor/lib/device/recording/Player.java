/*
 * Controls replay of a recording: playing state, start times in milliseconds and nanoseconds,
 * speed, looping and stopping.
 */
package pl.jalbetor.lib.device.recording;

public interface Player
{
    long getStartMilisTime();


    long getStartNanoTime();


    boolean isPlaying();


    void setEnabled(boolean enabled);


    void setFullSpeed(boolean fullSpeed);


    void setRestartPlaybackOnFinish(boolean restart);


    void stop();


    String RECORD_START_TIME_TAG = "record_start_timestamp_ns";

    String RECORD_START_TIME_UTC_TAG = "record_start_timestamp_utc_ns";
}
