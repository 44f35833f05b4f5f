/*
 * Wraps a TrueLocationScanner obtained from a provider and adds recording and playback of
 * TrueLocation values under the fixed tag "TRUE_LOCATION". Live locations from the inner scanner
 * reach newLocation only outside playback, and recorded lines given to play are deserialized and
 * sent there only during playback. newLocation writes each location to the sink returned by
 * registerPlaybackListener when the recorder is recording and the RecordMode is not DISABLED, then
 * passes it to the listener. start and stop register or unregister with the PlayerRecorder and
 * start or stop the inner scanner, which is used without null checks, so the provider must return
 * one.
 */
package pl.jalbetor.lib.device.recording;

import java.util.Arrays;

import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.device.true_location.TrueLocation;
import pl.jalbetor.lib.device.true_location.TrueLocationConverter;
import pl.jalbetor.lib.device.true_location.TrueLocationListener;
import pl.jalbetor.lib.device.true_location.TrueLocationScanner;
import pl.jalbetor.lib.device.true_location.TrueLocationScannerProvider;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.util.log.Log;

public class RecordTrueLocationScanner implements TrueLocationScanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener, RecordScannerProvider {
    private final TrueLocationScanner mScanner;
    private final TrueLocationListener mListener;
    private final TrueLocationScannerProvider mLocationScannerProvider;
    private final PlayerRecorder mPlayerRecorder;
    private final EventRecordingConverter<TrueLocation> mConverter;

    private EventListener<String[]> mRecordListener;
    /**
     * Defaults to USED; only DISABLED changes behaviour here, suppressing writes while locations
     * are still delivered.
     */
    private RecordMode mRecordMode = RecordMode.USED;

    public RecordTrueLocationScanner(TrueLocationListener listener, TrueLocationScannerProvider scannerProvider, PlayerRecorder recorder) {
        mListener = listener;
        mLocationScannerProvider = scannerProvider;
        mPlayerRecorder = recorder;
        mScanner = scannerProvider.getLocationScanner(new TrueLocationListener() {
            @Override
            public void onTrueLocationChanged(TrueLocation message) {
                // Live locations during playback are dropped so they do not interleave with
                // replayed ones.
                if (!mPlayerRecorder.getPlayer().isPlaying()) {
                    newLocation(message);
                }
            }
        });
        mConverter = new TrueLocationConverter(recorder);
    }


    private void newLocation(final TrueLocation message) {
        if (mPlayerRecorder.getRecorder().isRecording()) {
            if (mRecordMode != RecordMode.DISABLED) {
                if (mRecordListener != null) {
                    mRecordListener.onEvent(mConverter.serialize(message));
                }
            }
        }
        if (mListener != null) {
            mListener.onTrueLocationChanged(message);
        }
    }

    @Override
    public void onPlaybackStateChanged() {
        if (mPlayerRecorder.getPlayer().isPlaying()) {
            mScanner.stop();
        } else {
            mScanner.start();
        }
    }

    @Override
    public void play(String[] parts) {
        if (mPlayerRecorder.getPlayer().isPlaying()) {
            // Any Throwable from deserializing or delivering is logged with the raw parts and
            // swallowed, so a bad line does not propagate back to the caller of play.
            try {
                newLocation(mConverter.deserialize(parts));
            } catch (Throwable t) {
                Log.w("Error parsing " + Arrays.toString(parts), t);
            }
        }
    }

    @Override
    public void start() {
        mRecordListener = mPlayerRecorder.registerPlaybackListener("TRUE_LOCATION", this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        // Unlike onPlaybackStateChanged, start does not stop a running scanner during playback; it
        // only leaves it unstarted.
        if (!mPlayerRecorder.getPlayer().isPlaying()) {
            mScanner.start();
        }
    }

    @Override
    public void stop() {
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener("TRUE_LOCATION", this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);
        mScanner.stop();
    }

    @Override
    public void reportTrueLocation(TrueLocation location) {
        // Reported locations go to the inner scanner, not straight to newLocation.
        mScanner.reportTrueLocation(location);
    }

    @Override
    public void setRecordMode(RecordMode recordMode) {
        this.mRecordMode = recordMode;
    }


    @Override
    public void setScanRate(int rate) {
        mScanner.setScanRate(rate);
    }
}
