/*
 * Sensor scanner provider that wraps another provider so each scanner it hands out is a
 * RecordSensorScanner sharing one PlayerRecorder and one tag prefix.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.sensor.SensorScannerProvider;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.events.EventListener;

public class RecordSensorScannerProvider implements SensorScannerProvider {

    private final SensorScannerProvider mSensorScannerProvider;
    private final PlayerRecorder mPlayerRecorder;
    private final String mPrefix;

    public RecordSensorScannerProvider(SensorScannerProvider provider, PlayerRecorder recorder, String prefix) {
        mSensorScannerProvider = provider;
        mPlayerRecorder = recorder;
        mPrefix = prefix;
    }


    @Override
    public Scanner getSensorScanner(SensorType sensorType, int refreshTime, EventListener<SensorValues> listener) {
        // The wrapped provider is passed instead of a scanner, so RecordSensorScanner builds the
        // real scanner itself with its own callback in place of listener.
        return new RecordSensorScanner(sensorType, refreshTime, listener, mSensorScannerProvider, mPlayerRecorder, mPrefix);
    }

    @Override
    public void sendMessageDelayed(Runnable runnable, long delayMillis) {
        // Delayed work goes unchanged to the wrapped provider.
        mSensorScannerProvider.sendMessageDelayed(runnable, delayMillis);
    }
}
