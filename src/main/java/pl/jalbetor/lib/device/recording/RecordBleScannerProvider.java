/*
 * Hands out a new RecordBleScanner for each requested listener, all sharing the wrapped BLE
 * provider and the same PlayerRecorder; no scanner is cached.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.ble.BleListener;
import pl.jalbetor.lib.device.ble.BleScannerProvider;

public class RecordBleScannerProvider implements BleScannerProvider
{
    private final BleScannerProvider mBleScannerProvider;
    private final PlayerRecorder mPlayerRecorder;

    public RecordBleScannerProvider(
            final BleScannerProvider bleScannerProvider,
            final PlayerRecorder playerRecorder)
    {
        mBleScannerProvider = bleScannerProvider;
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public Scanner getBleScanner(BleListener listener)
    {
        // The wrapped provider may be null, in which case the returned scanner has no live source.
        return new RecordBleScanner(listener, mBleScannerProvider,
                mPlayerRecorder);
    }
}
