/*
 * Wraps an optional GPS scanner so that GPS results can be recorded as "GPS" events and replayed
 * through the PlayerRecorder. Results from the underlying scanner and results decoded during
 * playback both flow through newGps. newGps serializes each result to the record listener while
 * recording, then forwards it to the caller's listener. start registers with the PlayerRecorder
 * and supplies the record listener; stop removes both. The underlying scanner, when present, is
 * kept stopped while the player is playing and running otherwise.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.gps.GpsListener;
import pl.jalbetor.lib.device.gps.GpsScannerProvider;
import pl.jalbetor.lib.device.gps.GpsScannerResult;
import pl.jalbetor.lib.device.gps.GpsScannerResultConverter;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

/**
 * GPS data scanner.
 */
public class RecordSatelliteScanner implements Scanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener
{
    // playback data listener and converter
    private final PlayerRecorder mPlayerRecorder;
    /**
     * Set in start, cleared in stop; newGps records nothing while it is null.
     */
    private EventListener<String[]> mRecordListener;
    /**
     * Encodes results for recording and decodes recorded String arrays in play.
     */
    private final EventRecordingConverter<GpsScannerResult> mConverter;

    // underlying scanner implementation
    private final Scanner mScanner;

    // listener for received results
    private final GpsListener mListener;


    /**
     * The underlying scanner is created here but not started until start.
     */
    public RecordSatelliteScanner(GpsListener listener, GpsScannerProvider scannerProvider,
            PlayerRecorder playerRecorder)
    {
        mListener = listener;
        mPlayerRecorder = playerRecorder;

        if (scannerProvider == null)
        {
            mScanner = null;
        }
        else
        {
            // Live GPS results are routed through newGps, so they are recorded just like played
            // ones.
            mScanner = scannerProvider.getGpsScanner(new GpsListener()
            {
                @Override
                public void onGpsScan(GpsScannerResult result)
                {
                    newGps(result);
                }
            });
        }

        mConverter = new GpsScannerResultConverter(playerRecorder);
    }

    /**
     * Records first, while recording and after start, then passes the result to the listener if
     * present.
     */
    private void newGps(GpsScannerResult newGps)
    {
        // handle recording
        if (mPlayerRecorder.getRecorder().isRecording())
        {
            if (mRecordListener != null)
            {
                mRecordListener.onEvent(mConverter.serialize(newGps));
            }
        }

        // handle listener
        if (mListener != null)
        {
            mListener.onGpsScan(newGps);
        }
    }

    /**
     * Called by the PlayerRecorder after start registers this object, so live GPS results stay out
     * while recorded ones are replayed.
     */
    @Override
    public void onPlaybackStateChanged()
    {
        // start or stop based on playback state
        if (mScanner != null)
        {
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
        // Events arriving while the player is not playing are ignored.
        if (mPlayerRecorder.getPlayer().isPlaying())
        {
            // Failures in deserialize are not caught here and reach the caller of play.
            GpsScannerResult newGps = mConverter.deserialize(eventData);
            newGps(newGps);
        }
    }

    @Override
    public void setScanRate(int scanRateMs)
    {
        // The rate is ignored without an underlying scanner.
        if (mScanner != null)
        {
            mScanner.setScanRate(scanRateMs);
        }
    }

    @Override
    public void start()
    {
        // Registers under the "GPS" key; recorded results are written to the returned listener.
        mRecordListener = mPlayerRecorder.registerPlaybackListener("GPS", this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        // start or stop underlying scanner
        if (mScanner != null)
        {
            // The same start/stop choice as onPlaybackStateChanged, made once for the current
            // state.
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
        // Results that still arrive after this are delivered but not recorded.
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener("GPS", this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);

        if (mScanner != null)
        {
            mScanner.stop();
        }
    }

}
