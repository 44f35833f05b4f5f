/*
 * Forwards every PlayerRecorder method unchanged to the instance given at construction, adding no
 * state or behaviour of its own.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

public class PlayerRecorderWrapper implements PlayerRecorder
{

    private final PlayerRecorder mPlayerRecorder;


    public PlayerRecorderWrapper(PlayerRecorder playerRecorder)
    {
        // The delegate is stored without a null check, so a null argument shows up only as a
        // NullPointerException at the first forwarded call.
        mPlayerRecorder = playerRecorder;
    }


    @Override
    public Player getPlayer()
    {
        return mPlayerRecorder.getPlayer();
    }


    @Override
    public Recorder getRecorder()
    {
        return mPlayerRecorder.getRecorder();
    }


    @Override
    public EventListener<String[]> registerPlaybackListener(String event, PlaybackListener listener)
    {
        // Returns exactly the listener the delegate returns.
        return mPlayerRecorder.registerPlaybackListener(event, listener);
    }


    @Override
    public void registerPlaybackStateChangedListener(PlaybackStateChangeListener listener)
    {
        mPlayerRecorder.registerPlaybackStateChangedListener(listener);
    }


    @Override
    public void unregisterPlaybackListener(String event, PlaybackListener listener)
    {
        mPlayerRecorder.unregisterPlaybackListener(event, listener);
    }


    @Override
    public void unregisterPlaybackStateChangedListener(PlaybackStateChangeListener listener)
    {
        mPlayerRecorder.unregisterPlaybackStateChangedListener(listener);
    }

}
