/*
 * Wraps a beacon scanner provider so that live beacon scans are recorded through a PlayerRecorder
 * and, during playback, recorded scans are replayed to the same listeners instead. Scan results
 * and scan starts travel under the event names "BEACON" and "BEACON_START"; converters serialize
 * them when recording and deserialize them when replayed. All scanners handed out share one inner
 * scanner and one listener set, and updateScanning starts or stops that inner scanner whenever
 * listeners or playback state change. Live data is dropped while playing and replayed data while
 * not playing, so only one source reaches listeners at a time.
 */
package pl.jalbetor.lib.device.recording;

import java.util.Arrays;
import java.util.Set;

import pl.jalbetor.lib.device.beacon.BeaconScanFilter;
import pl.jalbetor.lib.device.beacon.BeaconScanStart;
import pl.jalbetor.lib.device.beacon.BeaconScanStartConverter;
import pl.jalbetor.lib.device.beacon.BeaconScanner;
import pl.jalbetor.lib.device.beacon.BeaconScannerProvider;
import pl.jalbetor.lib.device.beacon.BeaconScannerResult;
import pl.jalbetor.lib.device.beacon.BeaconScannerResultConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.lang.ConcurrentHashSet;
import pl.jalbetor.lib.util.log.Log;

public class RecordBeaconScannerProvider implements BeaconScannerProvider, RecordScannerProvider
{
    private final BeaconScannerProvider mScannerProvider;
    private final PlayerRecorder mPlayerRecorder;
    private final BeaconScannerResultConverter mScanResultConverter;
    private final BeaconScanStartConverter mScanStartConverter;

    /**
     * Listeners of all currently started handles from this provider; whether it is empty decides
     * in updateScanning whether the inner scanner may run.
     */
    private final Set<BeaconListener> mBeaconListeners = new ConcurrentHashSet<BeaconListener>();

    /**
     * Listeners returned by registerPlaybackListener; serialized data passed to them is what gets
     * recorded.
     */
    private final EventListener<String[]> mScanResultEventListener;
    private final EventListener<String[]> mScanStartEventListener;

    /**
     * Single inner scanner shared by every handle returned here; created on the first start and
     * never cleared, so later starts reuse it.
     */
    private BeaconScanner mScanner;
    /**
     * Starts as USED; DISABLED suppresses recording, and ALL keeps the inner scanner running even
     * with no listeners.
     */
    private RecordMode mRecordMode = RecordMode.USED;
    private int mScanRate;

    public RecordBeaconScannerProvider(
            BeaconScannerProvider scannerProvider,
            PlayerRecorder playerRecorder)
    {
        mScannerProvider = scannerProvider;
        mPlayerRecorder = playerRecorder;
        // The anonymous listener fields below are initialised before this constructor body runs,
        // though declared after it, so they are non-null when registered here; replay reaches this
        // provider even before any handle is started.
        mScanResultConverter = new BeaconScannerResultConverter(playerRecorder);
        mScanResultEventListener = playerRecorder.registerPlaybackListener("BEACON", mScanResultListener);
        mScanStartConverter = new BeaconScanStartConverter(playerRecorder);
        mScanStartEventListener = playerRecorder.registerPlaybackListener("BEACON_START", mScanStartListener);
        playerRecorder.registerPlaybackStateChangedListener(stateChangeListener);
    }

    private PlayerRecorder.PlaybackListener mScanResultListener = new PlayerRecorder.PlaybackListener()
    {
        @Override
        public void play(String[] serializedBeaconScanResult)
        {
            // Replayed events are handled only while the player is playing; otherwise they are
            // ignored.
            if (mPlayerRecorder.getPlayer().isPlaying())
            {
                // Any failure in parsing or handling is logged and not propagated to the caller
                // that delivered the record.
                try
                {
                    BeaconScannerResult scanResult = mScanResultConverter
                            .deserialize(serializedBeaconScanResult);
                    newBeaconScanResult(scanResult);
                }
                catch (Throwable t)
                {
                    Log.w("Error parsing "
                            + Arrays.toString(serializedBeaconScanResult), t);
                }
            }
        }
    };

    private PlayerRecorder.PlaybackListener mScanStartListener = new PlayerRecorder.PlaybackListener()
    {
        @Override
        public void play(String[] serializedBeaconScanStart)
        {
            if (mPlayerRecorder.getPlayer().isPlaying())
            {
                try
                {
                    BeaconScanStart scanStart = mScanStartConverter
                            .deserialize(serializedBeaconScanStart);
                    newBeaconScanStart(scanStart);
                }
                catch (Throwable t)
                {
                    Log.w("Error parsing "
                            + Arrays.toString(serializedBeaconScanStart), t);
                }
            }
        }
    };

    private PlaybackStateChangeListener stateChangeListener = new PlaybackStateChangeListener()
    {
        @Override
        public void onPlaybackStateChanged()
        {
            // Playback starting or stopping switches the inner scanner off or on through
            // updateScanning.
            updateScanning();
        }
    };


    /**
     * Live and replayed results take the same path, recording first and then notifying, so
     * replayed results are recorded again if the recorder is recording during playback.
     */
    private void newBeaconScanResult(final BeaconScannerResult result)
    {
        recordScannerResult(result);
        notifyListeners(result);
    }

    private void newBeaconScanStart(final BeaconScanStart scanStart)
    {
        recordScannerResult(scanStart);
        notifyListeners(scanStart);
    }


    private void notifyListeners(BeaconScannerResult result)
    {
        // Each listener runs in its own try block, so one throwing listener does not keep the rest
        // from being notified.
        for (final BeaconListener listener : mBeaconListeners)
        {
            try
            {
                listener.onBeaconScanReady(result);
            } catch (Throwable e)
            {
                Log.e(e);
            }
        }
    }

    private void recordScannerResult(BeaconScannerResult result)
    {
        // Nothing is written unless the recorder is recording and the mode is not DISABLED.
        if (!mPlayerRecorder.getRecorder().isRecording()
                || mRecordMode == RecordMode.DISABLED)
            return;

        // If registerPlaybackListener returned null, results are simply not recorded.
        if (mScanResultEventListener != null)
            mScanResultEventListener.onEvent(mScanResultConverter
                    .serialize(result));
    }

    private void notifyListeners(BeaconScanStart scanStart)
    {
        for (final BeaconListener listener : mBeaconListeners)
        {
            try
            {
                listener.onBeaconScanStart(scanStart);
            } catch (Throwable e)
            {
                Log.e(e);
            }
        }
    }

    private void recordScannerResult(BeaconScanStart scanStart)
    {
        if (!mPlayerRecorder.getRecorder().isRecording()
                || mRecordMode == RecordMode.DISABLED)
            return;

        if (mScanStartEventListener != null)
            mScanStartEventListener.onEvent(mScanStartConverter
                    .serialize(scanStart));
    }


    /**
     * With no listeners and a mode other than ALL the inner scanner is stopped; otherwise it is
     * stopped while playing and started when not. Example: mode ALL, no listeners, not playing
     * gives a started scanner. Before the first start there is no inner scanner and nothing
     * happens.
     */
    private void updateScanning()
    {
        if (mBeaconListeners.isEmpty() && (mRecordMode != RecordMode.ALL))
        {
            if (mScanner != null)
                mScanner.stop();
        }
        else if (mScanner != null)
        {
            if (mPlayerRecorder.getPlayer().isPlaying())
                mScanner.stop();
            else
                mScanner.start();
        }
    }

    @Override
    public BeaconScanner getBeaconScanner(
            final int scanRate,
            final BeaconScanFilter scanFilter,
            final BeaconListener listener)
    {
        Log.d("RecordBeaconScannerProvider.getBeaconScanner()");

        // The caller's rate is stored multiplied by 1000; for example 5 becomes 5000, an existing
        // inner scanner is set to 5000, and a new one is later created with 5000 / 1000 = 5.
        if (mScanRate != scanRate * 1000)
        {
            mScanRate = scanRate * 1000;
            if (mScanner != null)
                mScanner.setScanRate(mScanRate);
        }
        // Each call returns a new handle bound to the given listener and filter; all handles share
        // this provider's inner scanner and stored rate.
        return new BeaconScanner()
        {

            @Override
            public void setScanRate(int scanRate)
            {
                // The value is stored and forwarded as given, with no multiplication by 1000.
                if (mScanRate != scanRate)
                {
                    mScanRate = scanRate;
                    if (mScanner != null)
                        mScanner.setScanRate(scanRate);
                }
            }


            @Override
            public void start()
            {
                Log.d("Beacon Scanner creating scanner object");

                // Each start registers its listener if it was not already in the set; only the
                // first start creates the inner scanner.
                if (mBeaconListeners.add(listener) == true)
                {
                    Log.d("Beacon Scanner listeners added");
                    // The filter and stored rate in effect when the first handle starts are the
                    // ones the shared inner scanner is created with.
                    if (mScanner == null)
                    mScanner = mScannerProvider.getBeaconScanner(
                            mScanRate / 1000,
                            scanFilter,
                            new BeaconListener()
                            {
                                @Override
                                public void onBeaconScanReady(BeaconScannerResult result)
                                {
                                    // Live results are passed on only when not playing, so they
                                    // never mix with replayed ones.
                                    if (!mPlayerRecorder.getPlayer().isPlaying())
                                        newBeaconScanResult(result);
                                }


                                @Override
                                public void onBeaconScanStart(BeaconScanStart scanStart)
                                {
                                    if (!mPlayerRecorder.getPlayer().isPlaying())
                                        newBeaconScanStart(scanStart);
                                }
                            });

                    // Starts the scanner or stops it again, depending on playback state and
                    // record mode.
                    updateScanning();
                }
            }


            @Override
            public void stop()
            {
                // Only removing the last listener triggers updateScanning, which then stops the
                // inner scanner unless the mode is ALL; stopping a handle that was never started
                // does nothing.
                if (mBeaconListeners.remove(listener) && mBeaconListeners.isEmpty())
                    updateScanning();
            }
        };
    }

    @Override
    public void setRecordMode(RecordMode recordMode)
    {
        // The new mode takes effect on the next record attempt or updateScanning call; setting it
        // does not start or stop the scanner.
        mRecordMode = recordMode;
    }

}
