package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.gps.GpsListener;
import pl.jalbetor.lib.device.gps.GpsScannerProvider;

/**
 * Scanner provider for {@link RecordSatelliteScanner}.
 */
public class RecordSatelliteScannerProvider implements GpsScannerProvider
{
    /**
     * May be null; it is passed unchanged to every RecordSatelliteScanner, which then only replays
     * recordings.
     */
    private final GpsScannerProvider mSatelliteScannerProvider;
    private final PlayerRecorder mPlayerRecorder;

    /**
     * Constructor taking the underlying scanner provider and player/recorder instance.
     *
     * @param satelliteScannerProvider provider of a GPS scanner instance to which <code>RecordSatelliteScanner</code> should be {@link Scanner} to underly
     * this one, to actually scan for events. If <code>satelliteScannerProvider</code> is null, scanning will be done from recordings (if they are played).
     * @param playerRecorder player-recorder instance
     */
    public RecordSatelliteScannerProvider(GpsScannerProvider satelliteScannerProvider, PlayerRecorder playerRecorder)
    {
        mSatelliteScannerProvider = satelliteScannerProvider;
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public Scanner getGpsScanner(GpsListener listener)
    {
        // Each call builds a new RecordSatelliteScanner and, when a provider is set, a new
        // underlying GPS scanner.
        return new RecordSatelliteScanner(listener, mSatelliteScannerProvider, mPlayerRecorder);
    }

}
