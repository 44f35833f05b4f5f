/*
 * Wraps an optional NMEA scanner so that NMEA results can be recorded as "NMEA" events and
 * replayed through the PlayerRecorder. Live results and played-back results both go through
 * newNmea. newNmea serializes each one to the record listener while recording, then passes it to
 * the caller's listener. The record listener exists only between start and stop. The underlying
 * scanner, when there is one, runs only while the player is not playing, a choice made at start
 * and again on every playback state change.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.nmea.NmeaListener;
import pl.jalbetor.lib.device.nmea.NmeaScannerProvider;
import pl.jalbetor.lib.device.nmea.NmeaScannerResult;
import pl.jalbetor.lib.device.nmea.NmeaScannerResultConverter;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

/**
 * NMEA signal scanner
 *
 */
public class RecordNmeaScanner implements Scanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener
{
    // playback data listener and converter
    private final PlayerRecorder mPlayerRecorder;
    /**
     * Obtained in start and nulled in stop; while null, results are not recorded.
     */
    private EventListener<String[]> mRecordListener;
    /**
     * Serializes results for recording and decodes recorded String arrays during play.
     */
    private final EventRecordingConverter<NmeaScannerResult> mConverter;
    /**
     * Null when no provider was given, in which case only playback produces results.
     */
    private final Scanner mScanner;

    // listener for received results
    private final NmeaListener mListener;


    /**
     * The underlying scanner is created here but only started by start.
     */
    public RecordNmeaScanner(NmeaListener listener, NmeaScannerProvider scannerProvider,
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
            // Live results go through newNmea, so they are recorded the same way as played ones.
            mScanner = scannerProvider.getNmeaScanner(new NmeaListener()
            {
                @Override
                public void onNmeaScan(NmeaScannerResult result)
                {
                    newNmea(result);
                }
            });
        }

        mConverter = new NmeaScannerResultConverter(playerRecorder);
    }

    /**
     * Records first, when recording and started, then notifies the listener if one was given.
     */
    private void newNmea(NmeaScannerResult result)
    {
        // handle recording
        if (mPlayerRecorder.getRecorder().isRecording())
        {
            if (mRecordListener != null)
            {
                mRecordListener.onEvent(mConverter.serialize(result));
            }
        }

        // handle listener
        if (mListener != null)
        {
            mListener.onNmeaScan(result);
        }
    }

    /**
     * Invoked by the PlayerRecorder after start registers this object, so live NMEA data never
     * runs alongside playback.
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
        // Recorded events reaching this method while the player is not playing are discarded.
        if (mPlayerRecorder.getPlayer().isPlaying())
        {
            // A decoding failure is not caught here and propagates to the caller of play.
            NmeaScannerResult result = mConverter.deserialize(eventData);
            newNmea(result);
        }
    }

    @Override
    public void setScanRate(int scanRateMs)
    {
        // The rate is ignored when there is no underlying scanner.
        if (mScanner != null)
        {
            mScanner.setScanRate(scanRateMs);
        }
    }

    @Override
    public void start()
    {
        // Registers under the "NMEA" key; newNmea writes recorded results to the returned
        // listener.
        mRecordListener = mPlayerRecorder.registerPlaybackListener("NMEA", this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        // start or stop underlying scanner
        if (mScanner != null)
        {
            // Same decision as onPlaybackStateChanged, made once for the state at start.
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
        // Cleared before unregistering, so later results are delivered but not recorded.
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener("NMEA", this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);

        if (mScanner != null)
        {
            mScanner.stop();
        }
    }

}
