/*
 * Supplies scanners that deliver SensorValues for a sensor type at a sampling period, and runs
 * runnables after a delay.
 */
package pl.jalbetor.lib.device.sensor;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.events.EventListener;

	public interface SensorScannerProvider
	{
		public Scanner getSensorScanner(SensorType sensorType, int samplingPeriod, EventListener<SensorValues> sensorListener);
		public void sendMessageDelayed(Runnable runnable, long delayMs);
	}
