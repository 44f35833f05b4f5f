package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.location.LocationListener;
import pl.jalbetor.lib.device.location.LocationScanner;
import pl.jalbetor.lib.device.location.LocationScannerProvider;

/**
 * Scanner provider for {@link RecordLocationScanner}.
 */
public class RecordLocationScannerProvider implements LocationScannerProvider
{
    /**
     * Required: RecordLocationScanner calls it in its constructor without a null check.
     */
    private final LocationScannerProvider mLocationScannerProvider;
    private final PlayerRecorder mPlayerRecorder;

    /**
     * Constructor taking the underlying scanner provider and player/recorder instance.
     *
     * @param locationScannerProvider provider of the location scanner instance that actually scans for events
     * underneath <code>RecordLocationScanner</code>.
     * @param playerRecorder player-recorder instance
     */
    public RecordLocationScannerProvider(LocationScannerProvider locationScannerProvider, PlayerRecorder playerRecorder)
    {
        mLocationScannerProvider = locationScannerProvider;
        mPlayerRecorder = playerRecorder;
    }


    @Override
    public LocationScanner getLocationScanner(String providerName, long minTimeMs, int scanRateMs, LocationListener listener)
    {
        // Each call makes a new RecordLocationScanner. providerName, minTimeMs and scanRateMs go
        // to the underlying scanner, and providerName also filters replayed locations.
        return new RecordLocationScanner(providerName, minTimeMs, scanRateMs, listener, mLocationScannerProvider, mPlayerRecorder);
    }

}
