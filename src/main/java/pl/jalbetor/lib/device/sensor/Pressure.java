package pl.jalbetor.lib.device.sensor;

import java.util.Observable;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.dsp.filters.Filter;
import pl.jalbetor.lib.dsp.filters.FirstOrderFilter;
import pl.jalbetor.lib.events.EventListener;

/**
 * Pressure Barometer sensor connector class.
 * 
 */
public class Pressure extends Observable
{
	/**
	 * Sentinel reported by getPressure until the first sample arrives.
	 */
	public static final double NO_PRESSURE = Double.MAX_VALUE;
	
	private final Scanner mSensor;

	private static final double PRESSURE_FILTER_COEFFICIENT = 0.99;
	/**
	 * Hardcoded sampling rate.
	 */
	private static final int RATE = 100000;

	/**
	 * Current atmospheric pressure filtered low-pass.
	 */
	private double mCurrentPressure = NO_PRESSURE;

	/**
	 * Low-pass filter for pressure data.
	 */
	private final Filter loPassPressure = new FirstOrderFilter(PRESSURE_FILTER_COEFFICIENT);

	/**
	 * Listener of Barometer sensor. Called when data is read from the hardware.
	 * Responsible for proper processing of information and notifying Observers
	 */
	private final EventListener<SensorValues> mPressureListener = new EventListener<SensorValues>()
	{
		@Override
		public void onEvent(SensorValues event)
		{
			loPassPressure.add(event.getMeasure()[0]);
			double filtered = loPassPressure.getFiltered();
			// Observers are notified only when the filtered value changes.
			if (filtered != mCurrentPressure) {
				mCurrentPressure = filtered;
				// Observable ignores notifyObservers unless setChanged was called first.
				setChanged();
				notifyObservers();
			}
		}
	};

	/**
	 * Pressure constructor. Obtains the pressure sensor scanner.
	 */
	public Pressure(SensorScannerProvider provider)
	{
		// The scanner is created here but does not deliver until start is called.
		mSensor = provider.getSensorScanner(SensorType.PRESSURE, RATE, mPressureListener);
	}

	/**
	 * Retrieving method of current stored pressure value.
	 * @return Averaged low-pass filtered measure of pressure
	 */
	public double getPressure()
	{
		return mCurrentPressure;
	}

	/**
	 * Called to start working of connector.
	 */
	public void start()
	{
		mSensor.start();
	}

	/**
	 * Called to stop working of connector.
	 */
	public void stop()
	{
		mSensor.stop();
	}
}
