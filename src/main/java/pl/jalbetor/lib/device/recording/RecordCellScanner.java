/*
 * Wraps an optional underlying cell scanner so that cell results can be both recorded and replayed
 * through the PlayerRecorder. Live results from the underlying scanner and results decoded from
 * played-back "CELL" events both pass through newCell. newCell serializes each result to the
 * record listener while recording, then hands it to the caller's listener. The record listener is
 * obtained only in start and cleared in stop, so nothing is recorded outside that window. The
 * underlying scanner is stopped while the player is playing and started otherwise, both at start
 * and on every playback state change.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.cell.CellListener;
import pl.jalbetor.lib.device.cell.CellScannerProvider;
import pl.jalbetor.lib.device.cell.CellScannerResult;
import pl.jalbetor.lib.device.cell.CellScannerResultConverter;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;

/**
 * Cell signal scanner
 *
 */
public class RecordCellScanner implements Scanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener
{
    // playback data listener and converter
    private final PlayerRecorder mPlayerRecorder;
    /**
     * Sink for serialized results, set by start and nulled by stop; while null, results are not
     * recorded even if the recorder is recording.
     */
    private EventListener<String[]> mRecordListener;
    /**
     * Turns results into String arrays for recording and decodes them back during play.
     */
    private final EventRecordingConverter<CellScannerResult> mConverter;

    // underlying scanner implementation
    private final Scanner mScanner;

    // listener for received results
    private final CellListener mListener;


    /**
     * The underlying scanner is only created here, not started; a null provider leaves mScanner
     * null, so results can then come only from playback.
     */
    public RecordCellScanner(CellListener listener, CellScannerProvider scannerProvider,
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
            // Live results are routed through newCell so they are recorded exactly like
            // played-back ones.
            mScanner = scannerProvider.getCellScanner(new CellListener()
            {
                @Override
                public void onCellScan(CellScannerResult result)
                {
                    newCell(result);
                }
            });
        }

        mConverter = new CellScannerResultConverter(playerRecorder);
    }

    /**
     * Shared path for live and played-back results: recording happens first, then delivery to the
     * listener.
     */
    private void newCell(CellScannerResult result)
    {
        // handle recording
        if (mPlayerRecorder.getRecorder().isRecording())
        {
            if (mRecordListener != null)
            {
                // Reached only while the recorder is recording and after start has supplied the
                // record listener.
                mRecordListener.onEvent(mConverter.serialize(result));
            }
        }

        // handle listener
        if (mListener != null)
        {
            mListener.onCellScan(result);
        }
    }

    /**
     * Called by the PlayerRecorder once start has registered this object; it keeps live results
     * out while playback is feeding recorded ones.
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
        // Events arriving when the player is not playing are ignored.
        if (mPlayerRecorder.getPlayer().isPlaying())
        {
            // Nothing here catches a failure in deserialize, so any exception propagates to the
            // caller of play.
            CellScannerResult result = mConverter.deserialize(eventData);
            newCell(result);
        }
    }

    @Override
    public void setScanRate(int scanRateMs)
    {
        // Without an underlying scanner the rate has no effect.
        if (mScanner != null)
        {
            mScanner.setScanRate(scanRateMs);
        }
    }

    @Override
    public void start()
    {
        // Registers under the "CELL" key; the returned listener is where newCell writes recorded
        // results.
        mRecordListener = mPlayerRecorder.registerPlaybackListener("CELL", this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        // start or stop underlying scanner
        if (mScanner != null)
        {
            // Applies the same playing/not-playing choice as onPlaybackStateChanged, once, for the
            // current state.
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
        // Nulling this first means any result still arriving is delivered but no longer recorded.
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener("CELL", this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);

        if (mScanner != null)
        {
            mScanner.stop();
        }
    }

}
