/*
 * Factory for a PedometerScanner that reports readings to the given listener.
 */
package pl.jalbetor.lib.device.pedometer;

import pl.jalbetor.lib.events.EventListener;

public interface PedometerScannerProvider {

	PedometerScanner getPedometerScanner(int sensorType, EventListener<PedometerInfo> listener);

}
