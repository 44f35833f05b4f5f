/*
 * Tracks the device location and keeps the nearest weather station, whose sea level pressure it
 * reports, with fixed fallbacks while none is known. Location updates from the scanner go to
 * newLocation, which stores coordinates in microdegrees. After a large enough move it starts a
 * background thread that asks MetarStations for the nearest station. The thread swaps the station
 * in under mStationLock and subscribes stationObserver to it, which passes station changes on to
 * this object's own observers. start must be called before any updates arrive.
 */
package pl.jalbetor.lib.geo;

import java.util.Observable;
import java.util.Observer;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.location.Location;
import pl.jalbetor.lib.device.location.LocationListener;
import pl.jalbetor.lib.device.location.LocationScannerProvider;
import pl.jalbetor.lib.lang.LangUtils;
import pl.jalbetor.lib.util.log.Log;

public class SeaLevelPressure extends Observable {

	private final static boolean LOG = true;

	/**
	 * Squared distance in microdegrees: 0.01 degree is 10000 microdegrees, and 10000 squared is
	 * 100,000,000.
	 */
	private static final long MIN_LOCATION_CHANGE_2 = 100 * 1000 * 1000; // (0.01 deg)^2

	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 10 * 60 * 1000; // 10 min

	private static final int MINIMUM_DISTANCE_CHANGE = 10 * 1000;

	private final MetarStations mMetarStations;

	/**
	 * Starts at 0, so a first fix within 0.01 degree of (0, 0) starts no station search.
	 */
	private volatile int mLatitude;

	private volatile int mLongitude;

	private volatile MetarStation mNearestStation;

	private final Object mStationLock = new Object();

	/**
	 * Relays each change of the current station to observers of this object.
	 */
	private final Observer stationObserver = new Observer() {

		@Override
		public void update(Observable observable, Object data) {
			setChanged();
			notifyObservers();
		}

	};

	private final LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			newLocation(location);
		}

	};

	private final pl.jalbetor.lib.device.Scanner mLocationScanner;

	public SeaLevelPressure(LocationScannerProvider locationScannerProvider, String moduleFolder) {
		mMetarStations = new MetarStations(moduleFolder);
		mLocationScanner = locationScannerProvider.getLocationScanner(null, MINIMUM_TIME_BETWEEN_UPDATES,
				MINIMUM_DISTANCE_CHANGE, mLocationListener);
	}

	private void findNearestStation(final int latitude, final int longitude) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MetarStation newStation = mMetarStations.findNearestStation(latitude, longitude);
				synchronized (mStationLock) {
				// A search for an outdated location must not replace the station of the current one.
				if (latitude == mLatitude && longitude == mLongitude
						&& !LangUtils.equals(newStation, mNearestStation)) {
					// The old station loses all its observers, not only stationObserver. A station
					// equal to the current one is left as is.
					if (mNearestStation != null) {
						mNearestStation.deleteObservers();
					}
					mNearestStation = newStation;
					if (mNearestStation != null) {
						mNearestStation.addObserver(stationObserver);
						mNearestStation.getPressure();
						if (LOG) {
							Log.d("Nearest station from (" + mLatitude + "," + mLongitude + ") is "
									+ mNearestStation.getStationId() + " at (" + mNearestStation.getLatitude() + ","
									+ mNearestStation.getLongitude() + ")");
						}
					}
				}
				}
			}
		}).start();
	}

	private void newLocation(Location location) {
		int newLatitude;
		int newLongitude;
		if (location != null) {
			newLatitude = MapUtils.degree2Micro(location.getLatitude());
			newLongitude = MapUtils.degree2Micro(location.getLongitude());
			// A location within 1000 microdegrees of (35, 80) degrees is replaced by (52, 21)
			// degrees.
			if (Math.abs(newLatitude - 35000000) < 1000 && Math.abs(newLongitude - 80000000) < 1000) { 
				// skip SPRC
				newLatitude = 52000000;
				newLongitude = 21000000;
				Log.d("SPRC location corrected");
			}
		} else {
			Log.d("<null> location");
			return;
		}

		int oldLatitude = mLatitude;
		int oldLongitude = mLongitude;

		// The products are done in long because a difference of up to 360 million microdegrees,
		// squared, overflows an int. A move of 0.02 degree in latitude gives 400,000,000, which is
		// above the threshold.
		long distance = (oldLatitude - newLatitude) * (long) (oldLatitude - newLatitude)
				+ (oldLongitude - newLongitude) * (long) (oldLongitude - newLongitude);
		if (distance > MIN_LOCATION_CHANGE_2) {
			mLatitude = newLatitude;
			mLongitude = newLongitude;
			Log.d("New location = (" + newLatitude + ", " + newLongitude + ")");

			findNearestStation(mLatitude, mLongitude);
		} else {
			Log.d("Near location = (" + oldLatitude + ", " + oldLongitude + ")");
		}
	}

	/**
	 * @return The sea level pressure [hPa] for our current location.
	 */
	public double getPressure() {
		if (mNearestStation == null) {
			// Standard sea level pressure is returned until a station is found.
			return 1013.25;
		}

		return mNearestStation.getPressure();
	}

	/**
	 * @return The std deviation of the sea level pressure from the true
	 *         pressure value. One sigma.
	 */
	public double getPressureAccuracy() {
		if (mNearestStation == null) {
			return 220;
		}
		return mNearestStation.getPressureAccuracy();
	}

	public void start() {
		mLocationScanner.start();
	}

	public void stop() {
		mLocationScanner.stop();
	}
}
