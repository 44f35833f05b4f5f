/*
 * Derives altitude from a pressure reading and a sea-level reference, using the
 * standard-atmosphere constant when no reference is given. Both sources are observed, and any
 * change from either recomputes the altitude. Observers of this object are notified only when the
 * value actually changes. start and stop pass through to both sources.
 */
package pl.jalbetor.lib.geo;

import java.util.Observable;
import java.util.Observer;

import pl.jalbetor.lib.device.AcquisitionUnit;
import pl.jalbetor.lib.device.sensor.Pressure;
import pl.jalbetor.lib.device.sensor.SensorScannerProvider;

public class CurrentAltitude extends Observable
{
	/**
	 * Sentinel held until the first valid pressure reading arrives.
	 */
	public static final double NO_ALTITUDE = Double.MAX_VALUE;
	private double mAltitude = NO_ALTITUDE;
	/**
	 * Both observers call the static updateAltitude, which reruns countAltitude on this instance.
	 */
	private final Observer mPressureObserver = new Observer()
	{
		@Override
		public void update(Observable observable, Object data)
		{
			updateAltitude(CurrentAltitude.this);
		}
	};
	private final Observer mSeaLevelPressureObserver = new Observer()
	{
		@Override
		public void update(Observable observable, Object data)
		{
			updateAltitude(CurrentAltitude.this);
		}
	};
	private final Pressure mPressure;
	private final SeaLevelPressure mSeaLevelPressure;

	public CurrentAltitude(SensorScannerProvider sensorScannerProvider, SeaLevelPressure seaLevelPressure)
	{
		mPressure = new Pressure(sensorScannerProvider);
		mPressure.addObserver(mPressureObserver);
		mSeaLevelPressure = seaLevelPressure;
		if (mSeaLevelPressure != null)
		{
			mSeaLevelPressure.addObserver(mSeaLevelPressureObserver);
		}

		// Computes once at construction; if no reading is available yet, the altitude stays
		// NO_ALTITUDE.
		countAltitude();
	}

	private void countAltitude()
	{
		// 1013.25 hPa is the standard sea level pressure
		final double seaLevelPressure = (mSeaLevelPressure != null) ? mSeaLevelPressure.getPressure() : AcquisitionUnit.PRESSURE_STANDARD_ATMOSPHERE;
		final double pressure = mPressure.getPressure();
		// Without a reading the last altitude is kept and no one is notified.
		if (pressure != Pressure.NO_PRESSURE)
		{
			final double altitude = AcquisitionUnit.getAltitude(seaLevelPressure, pressure);
			if (altitude != mAltitude)
			{
				mAltitude = altitude;
				setChanged();
				notifyObservers();
			}
		}
	}

	public double getAltitude()
	{
		return mAltitude;
	}

	public void start()
	{
		if (mSeaLevelPressure != null)
			mSeaLevelPressure.start();
		mPressure.start();
	}

	public void stop()
	{
		if (mSeaLevelPressure != null)
			mSeaLevelPressure.stop();
		mPressure.stop();
	}

	static void updateAltitude(CurrentAltitude currentAltitude)
	{
		currentAltitude.countAltitude();
	}
}
