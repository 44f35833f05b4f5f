/*
 * Wraps an optional pedometer scanner so that pedometer readings can be recorded as "PEDOMETER"
 * events and replayed through the PlayerRecorder. Live readings and played-back readings both pass
 * through newPedometerInfo. That method writes each reading to the record listener while
 * recording, then calls the current listener. Between start and stop the object is registered with
 * the PlayerRecorder, and the underlying scanner runs only while the player is not playing. The
 * listener can be replaced at any time through setListener. User weight, height, gender and scan
 * rate go to the underlying scanner only when one exists.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.pedometer.PedometerInfo;
import pl.jalbetor.lib.device.pedometer.PedometerInfoConverter;
import pl.jalbetor.lib.device.pedometer.PedometerScanner;
import pl.jalbetor.lib.device.pedometer.PedometerScannerProvider;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

/**
 * Pedometer device scanner
 *
 */
public class RecordPedometerScanner implements PedometerScanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener
{
    // playback data listener and converter
    private final PlayerRecorder mPlayerRecorder;
    /**
     * Set by start and nulled by stop; recording is skipped while it is null.
     */
    private EventListener<String[]> mRecordListener;
    /**
     * Converts readings to and from the String arrays used in recordings.
     */
    private final EventRecordingConverter<PedometerInfo> mConverter;

    // underlying scanner implementation
    private final PedometerScanner mScanner;

    // listener for received results
    private EventListener<PedometerInfo> mListener;

    /**
     * scanRateMS reaches only the provider; with a null provider there is no underlying scanner
     * and only playback yields readings.
     */
    public RecordPedometerScanner(int scanRateMS, final EventListener<PedometerInfo> listener,
            PedometerScannerProvider pedometerScannerProvider, PlayerRecorder playerRecorder)
    {
        mListener = listener;
        mPlayerRecorder = playerRecorder;

        if (pedometerScannerProvider == null)
        {
            mScanner = null;
        }
        else
        {
            mScanner = pedometerScannerProvider.getPedometerScanner(scanRateMS, new EventListener<PedometerInfo>()
            {
                @Override
                public void onEvent(PedometerInfo info)
                {
                    // Live readings are recorded and delivered through the same method as played
                    // ones.
                    newPedometerInfo(info);
                }
            });
        }

        mConverter = new PedometerInfoConverter(playerRecorder);
    }

    /**
     * Unlike the other recording scanners, the listener is called without a null check, so it must
     * be non-null whenever a reading arrives.
     */
    private void newPedometerInfo(PedometerInfo info)
    {
        // handle recording
        if (mPlayerRecorder.getRecorder().isRecording())
        {
            if (mRecordListener != null)
            {
                mRecordListener.onEvent(mConverter.serialize(info));
            }
        }

        // handle listener
        mListener.onEvent(info);
    }

    @Override
    public void onPlaybackStateChanged()
    {
        // start or stop based on playback state
        if (mScanner != null)
        {
            // Live scanning pauses for as long as the player plays and resumes afterwards.
            if (mPlayerRecorder.getPlayer().isPlaying())
            {
                mScanner.stop();
            }
            else
            {
                mScanner.start();
            }
        }
    }

    @Override
    public void play(String[] eventData)
    {
        // Readings delivered while the player is not playing are ignored, and decoding errors
        // propagate to the caller.
        if (mPlayerRecorder.getPlayer().isPlaying())
        {
            newPedometerInfo(mConverter.deserialize(eventData));
        }
    }

    @Override
    public void setScanRate(int ms)
    {
        // Has no effect when there is no underlying scanner.
        if (mScanner != null)
        {
            mScanner.setScanRate(ms);
        }
    }

    @Override
    public void start()
    {
        // Registers under the "PEDOMETER" key; readings to record go to the returned listener.
        mRecordListener = mPlayerRecorder.registerPlaybackListener("PEDOMETER", this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        // start or stop underlying scanner
        if (mScanner != null)
        {
            // Applies the playback-based start/stop choice once for the current state.
            if (mPlayerRecorder.getPlayer().isPlaying())
            {
                mScanner.stop();
            }
            else
            {
                mScanner.start();
            }
        }
    }

    @Override
    public void stop()
    {
        // Readings after this point still reach the listener but are no longer recorded.
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener("PEDOMETER", this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);

        if (mScanner != null)
        {
            mScanner.stop();
        }
    }

    @Override
    public void setListener(EventListener<PedometerInfo> listener)
    {
        // Takes effect for the next reading, live or played back.
        mListener = listener;
    }

    @Override
    public void setUserWeight(double weight)
    {
        // User parameters are forwarded only to a real scanner; with none they are dropped, and
        // played-back readings are unaffected.
        if (mScanner != null)
        {
            mScanner.setUserWeight(weight);
        }
    }

    @Override
    public void setUserHeight(double height)
    {
        if (mScanner != null)
        {
            mScanner.setUserHeight(height);
        }
    }

    @Override
    public void setUserGender(boolean isMale)
    {
        if (mScanner != null)
        {
            mScanner.setUserGender(isMale);
        }
    }
}
