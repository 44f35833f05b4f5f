package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.nmea.NmeaListener;
import pl.jalbetor.lib.device.nmea.NmeaScannerProvider;

/**
 * Scanner provider for {@link RecordNmeaScanner}.
 */
public class RecordNmeaScannerProvider implements NmeaScannerProvider
{
    /**
     * May be null; it is passed unchanged to every RecordNmeaScanner, which then only replays
     * recordings.
     */
    private final NmeaScannerProvider mNmeaScannerProvider;
    private final PlayerRecorder mPlayerRecorder;

    /**
     * Constructor taking the underlying scanner provider and player/recorder instance.
     *
     * @param nmeaScannerProvider provider of an NMEA scanner instance to which <code>RecordNmeaScanner</code> should be {@link Scanner} to underly
     * this one, to actually scan for events. If <code>nmeaScannerProvider</code> is null, scanning will be done from recordings (if they are played).
     * @param playerRecorder player-recorder instance
     */
    public RecordNmeaScannerProvider(NmeaScannerProvider nmeaScannerProvider, PlayerRecorder playerRecorder)
    {
        mNmeaScannerProvider = nmeaScannerProvider;
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public Scanner getNmeaScanner(NmeaListener listener)
    {
        // Each call builds a new RecordNmeaScanner and, when a provider is set, a new underlying
        // scanner.
        return new RecordNmeaScanner(listener, mNmeaScannerProvider, mPlayerRecorder);
    }

}
