/*
 * Wraps a location scanner so that locations can be recorded as "LOCATION" events and replayed
 * through the PlayerRecorder. Unlike the other recording scanners, the underlying scanner is
 * always built, so the location provider passed in must be non-null. Live locations are dropped
 * while the player is playing. Played-back events are deserialized, filtered by provider name and
 * sent through newLocation, the same path as live ones. Recording also depends on mRecordMode:
 * DISABLED stops writing, while USED and ALL both record in this class. start must run before
 * anything is recorded, and it also starts the underlying scanner unless playback is active.
 */
package pl.jalbetor.lib.device.recording;

import java.util.Arrays;

import pl.jalbetor.lib.device.location.Location;
import pl.jalbetor.lib.device.location.LocationEventConverter;
import pl.jalbetor.lib.device.location.LocationListener;
import pl.jalbetor.lib.device.location.LocationScanner;
import pl.jalbetor.lib.device.location.LocationScannerProvider;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.recording.events.PlaybackStateChangeListener;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.util.log.Log;

/**
 * Location scanner
 *
 */
public class RecordLocationScanner implements LocationScanner, PlayerRecorder.PlaybackListener, PlaybackStateChangeListener, RecordScannerProvider
{
    // playback data listener and converter
    private final PlayerRecorder mPlayerRecorder;
    /**
     * Set by start from registerPlaybackListener and nulled by stop; while null, newLocation skips
     * recording.
     */
    private EventListener<String[]> mRecordListener;
    private final EventRecordingConverter<Location> mConverter;

    /**
     * Defaults to USED, which records; only DISABLED changes behaviour here.
     */
    private RecordMode mRecordMode = RecordMode.USED;

    // listener for received results
    private final LocationListener mListener;

    // provider name - if null, any provider will be accepted
    private final String mProviderName;

    private final LocationScannerProvider mLocationScannerProvider;
    /**
     * Always non-null, since the constructor assigns it unconditionally from the provider.
     */
    private final LocationScanner mScanner;


    /**
     * minTimeMs and scanRateMs are passed straight to the underlying provider, which is
     * dereferenced here.
     */
    public RecordLocationScanner(String providerName, long minTimeMs, int scanRateMs, LocationListener listener,
            LocationScannerProvider locationScannerProvider, PlayerRecorder playerRecorder)
    {
        mProviderName = providerName;
        mListener = listener;
        mLocationScannerProvider = locationScannerProvider;
        mPlayerRecorder = playerRecorder;

        mScanner = mLocationScannerProvider.getLocationScanner(providerName, minTimeMs, scanRateMs, new LocationListener()
        {
            @Override
            public void onLocationChanged(Location newLocation)
            {
                // Checked per event as well as by stopping the scanner, so live locations
                // delivered during playback are dropped.
                if (!mPlayerRecorder.getPlayer().isPlaying())
                {
                    newLocation(newLocation);
                }
                // if playing from recorded stream, we are ignoring actual location events
            }
        });

        mConverter = new LocationEventConverter(playerRecorder);
    }

    /**
     * Shared path for live and played-back locations: the location is recorded first when allowed,
     * then passed to the listener.
     */
    private void newLocation(Location newLocation)
    {
        // handle recording
        if (mPlayerRecorder.getRecorder().isRecording() && mRecordMode != RecordMode.DISABLED)
        {
            if (mRecordListener != null)
            {
                mRecordListener.onEvent(mConverter.serialize(newLocation));
            }
        }

        // handle listener
        if (mListener != null)
        {
            mListener.onLocationChanged(newLocation);
        }
    }

    /**
     * Live scanning is stopped for the whole time the player is playing and restarted when it
     * stops.
     */
    @Override
    public void onPlaybackStateChanged()
    {
        // start or stop based on playback state
        if (mPlayerRecorder.getPlayer().isPlaying())
        {
            mScanner.stop();
        }
        else
        {
            mScanner.start();
        }
    }

    @Override
    public void play(String[] eventData)
    {
        // Events delivered when the player is not playing are ignored.
        if (mPlayerRecorder.getPlayer().isPlaying())
        {
            try
            {
                Location newLocation = mConverter.deserialize(eventData);

                // if mProviderName is not null, but the location is from a different source, don't emit it
                if (mProviderName == null || mProviderName.equals(newLocation.getProvider()))
                {
                    newLocation(newLocation);
                }
            }
            catch (Throwable t)
            {
                Log.w("Error parsing " + Arrays.toString(eventData), t);
            }
        }
    }

    @Override
    public void start()
    {
        // The returned listener receives serialized locations under the "LOCATION" key.
        mRecordListener = mPlayerRecorder.registerPlaybackListener("LOCATION", this);
        mPlayerRecorder.registerPlaybackStateChangedListener(this);

        // start underlying scanner unless playing back
        if (!mPlayerRecorder.getPlayer().isPlaying())
        {
            mScanner.start();
        }
    }

    @Override
    public void stop()
    {
        // From here on, locations are still delivered but no longer recorded.
        mRecordListener = null;
        mPlayerRecorder.unregisterPlaybackListener("LOCATION", this);
        mPlayerRecorder.unregisterPlaybackStateChangedListener(this);

        mScanner.stop();
    }

    @Override
    public void setMinDistance(double distance)
    {
        // Forwarded unchanged; this class does no distance filtering itself.
        mScanner.setMinDistance(distance);
    }

    @Override
    public void setRecordMode(RecordMode recordMode)
    {
        // Read on each newLocation call, so a change affects the next location.
        mRecordMode = recordMode;
    }

    @Override
    public void setScanRate(int scanRateMs)
    {
        mScanner.setScanRate(scanRateMs);
    }

}
