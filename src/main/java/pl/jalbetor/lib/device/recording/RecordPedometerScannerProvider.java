package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.pedometer.PedometerInfo;
import pl.jalbetor.lib.device.pedometer.PedometerScanner;
import pl.jalbetor.lib.device.pedometer.PedometerScannerProvider;
import pl.jalbetor.lib.events.EventListener;

/**
 * Scanner provider for {@link RecordPedometerScanner}.
 */
public class RecordPedometerScannerProvider implements PedometerScannerProvider
{
    /**
     * May be null; every RecordPedometerScanner then has no live scanner and only replays
     * recordings.
     */
    private final PedometerScannerProvider mPedometerScannerProvider;
    private final PlayerRecorder mPlayerRecorder;

    /**
     * Constructor taking the underlying scanner provider and player/recorder instance.
     *
     * @param pedometerScannerProvider provider of a pedometer scanner instance to which <code>RecordPedometerScanner</code> should be a scanner to underly
     * this one, to actually scan for events. If <code>pedometerScannerProvider</code> is null, scanning will be done from recordings (if they are played).
     * @param playerRecorder player-recorder instance
     */
    public RecordPedometerScannerProvider(PedometerScannerProvider pedometerScannerProvider, PlayerRecorder playerRecorder)
    {
        mPedometerScannerProvider = pedometerScannerProvider;
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public PedometerScanner getPedometerScanner(int scanRateMS, EventListener<PedometerInfo> listener)
    {
        // Each call builds a new RecordPedometerScanner. scanRateMS reaches the underlying scanner
        // only when a provider is set, and listener must not be null.
        return new RecordPedometerScanner(scanRateMS, listener, mPedometerScannerProvider, mPlayerRecorder);
    }

}
