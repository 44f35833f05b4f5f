/*
 * Location scanner provider that wraps another provider so every scanner it returns is a
 * RecordTrueLocationScanner bound to one shared PlayerRecorder.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.true_location.TrueLocationListener;
import pl.jalbetor.lib.device.true_location.TrueLocationScanner;
import pl.jalbetor.lib.device.true_location.TrueLocationScannerProvider;

public class RecordTrueLocationScannerProvider implements TrueLocationScannerProvider {

    private final TrueLocationScannerProvider mSensorScannerProvider;
    private final PlayerRecorder mPlayerRecorder;

    public RecordTrueLocationScannerProvider(TrueLocationScannerProvider provider, PlayerRecorder recorder) {
        mSensorScannerProvider = provider;
        mPlayerRecorder = recorder;
    }


    @Override
    public TrueLocationScanner getLocationScanner(TrueLocationListener listener) {
        // A new wrapper is built on each call, and each wrapper fetches its own inner scanner from
        // the wrapped provider with a callback in place of listener.
        return new RecordTrueLocationScanner(listener, mSensorScannerProvider, mPlayerRecorder);
    }
}
