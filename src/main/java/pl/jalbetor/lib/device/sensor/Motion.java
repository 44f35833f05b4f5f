package pl.jalbetor.lib.device.sensor;

import pl.jalbetor.lib.device.Scanner;

/**
 * Class responsible for department of user activity state in time basis - if user is moving, stationary, etc.
 *
 */
public class Motion {
	
	private final Scanner mSensor;
	private final AverageLoPassFilter mSensorListener;
	
	/**
	 * Constructor. Sensors listener.
	 * 
	 * @param provider Scanners provider.
	 * @param filters Filters filters to use in case of measure.
	 */
	public Motion(final SensorScannerProvider provider, MotionFilter...filters) {
		
		// The listener is built first because the scanner is created with it.
		mSensorListener = new AverageLoPassFilter(filters);

		mSensor = provider.getSensorScanner(SensorType.LINEAR_ACCELERATION, 100000, mSensorListener);
	}
	
	/**
	 * Turn off system part.
	 */
	public void stop() {
		mSensor.stop();
		
		// Resets after stopping so the first sample after start is not averaged against a pre-stop
		// sample.
		mSensorListener.resetState();
	}
	
	/**
	 * Turn on system part.
	 */
	public void start() {
		mSensor.start();
	}
}
