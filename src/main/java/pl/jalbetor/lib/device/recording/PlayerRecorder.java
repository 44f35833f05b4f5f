/*
 * Pairs a player with a recorder and lets code subscribe to replayed events by event name and to
 * changes of playback state.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

public interface PlayerRecorder
{
    public static interface PlaybackListener
    {
        public void play(String[] m);
    }


    Player getPlayer();


    Recorder getRecorder();


    /**
     * The returned listener is what callers in this package pass serialized data to while the
     * recorder is recording.
     */
    EventListener<String[]> registerPlaybackListener(final String event, final PlaybackListener listener);


    void registerPlaybackStateChangedListener(PlaybackStateChangeListener listener);


    void unregisterPlaybackListener(String event, PlaybackListener listener);


    void unregisterPlaybackStateChangedListener(PlaybackStateChangeListener listener);
}
