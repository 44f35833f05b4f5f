/*
 * Feeds raw accelerometer, gyroscope, magnetometer and pressure readings into an OrientationState
 * and serves scanners for eight sensor types whose values are read back from that state. Each raw
 * listener stores the reading's accuracy, passes the reading to the state and gets back the sensor
 * types to notify. callScanners then builds one SensorValues per type and delivers it to each
 * registered scanner whose rate allows. SensorScanner objects register in per-type sets. The first
 * registration starts the raw scanners, the location scanner and the sea-level pressure source,
 * after loading stored calibration. When every set is empty, they stop and the calibration is
 * saved. The raw scan rate follows the smallest rate requested.
 */
package pl.jalbetor.lib.device.sensor.calibrated;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import pl.jalbetor.lib.content.Settings;
import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.location.Location;
import pl.jalbetor.lib.device.location.LocationListener;
import pl.jalbetor.lib.device.location.LocationScannerProvider;
import pl.jalbetor.lib.device.sensor.SensorScannerProvider;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.geo.SeaLevelPressure;
import pl.jalbetor.lib.lang.ConcurrentHashSet;
import pl.jalbetor.lib.lang.StringUtils;
import pl.jalbetor.lib.util.log.Log;

public class CalibratedSensorScannerProvider implements SensorScannerProvider {

	public static final String CALIBRATION_KEY = "calibration";

	private static final int DEFAULT_SENSOR_SCAN_RATE = 60000;

	/**
	 * This value and the one below are passed to the location scanner as its minimum distance and
	 * minimum time between updates.
	 */
	private static final int MINIMUM_DISTANCE_CHANGE = 10000;

	private static final long MINIMUM_TIME_BETWEEN_UPDATES = 600000L;

	private int mAccelerationAccuracy;

	private int mGyroscopeAccuracy;

	private int mMagneticAccuracy;

	private int mPressureAccuracy;

	private boolean mRunning;

	private final List<Scanner> mScanners = new ArrayList<Scanner>();

	/**
	 * Only these eight types are handled here. The values are sets, so add and remove report
	 * whether membership actually changed.
	 */
	private final Map<SensorType, Collection<SensorScanner>> mSensorScannerListMap = new HashMap<SensorType, Collection<SensorScanner>>();

	private int mSensorsScanRate;

	private final SensorScannerProvider mSensorScannerProvider;

	private final Scanner mLocationScanner;

	private final OrientationState mOrientationState;

	private final OrientationState.SensorInfo mSensorInfo;

	private final Settings mSettings;

	private final SeaLevelPressure mSeaLevelPressure;

	public CalibratedSensorScannerProvider(SensorScannerProvider sensorScannerProvider, LocationScannerProvider locationScannerProvider, String metarDirectory, Settings settings) {
		mSensorsScanRate = DEFAULT_SENSOR_SCAN_RATE;
		mSensorScannerProvider = sensorScannerProvider;
		mOrientationState = new OrientationState();
		mSensorInfo = mOrientationState.getSensorInfo();
		for (SensorType sensorType : new SensorType[] { SensorType.GYROSCOPE, SensorType.ACCELEROMETER, SensorType.MAGNETIC, SensorType.PRESSURE, SensorType.ORIENTATION, SensorType.ROTATION, SensorType.GRAVITY, SensorType.LINEAR_ACCELERATION }) {
			mSensorScannerListMap.put(sensorType, new ConcurrentHashSet<SensorScanner>());
		}
		mSettings = settings;
		// Every new calibration reported by the state is written to settings at once, if settings
		// were given.
		mOrientationState.setNewCalibrationListener(new Runnable() {

			@Override
			public void run() {
				if (mSettings != null)
					mSettings.putString(CALIBRATION_KEY, mOrientationState.getCalibrationCoefficients());
			}
		});
		// The raw scanners are created here at the default rate but are started only in condStart.
		mScanners.add(sensorScannerProvider.getSensorScanner(SensorType.ACCELEROMETER, mSensorsScanRate, new EventListener<SensorValues>() {

			@Override
			public void onEvent(SensorValues sensorValues) {
				mAccelerationAccuracy = sensorValues.getAccuracy();
				callScanners(sensorValues.getTimestamp(), mOrientationState.newAccelerationMeasured(sensorValues.getTimestamp(), sensorValues.getMeasure()));
			}
		}));
		mScanners.add(sensorScannerProvider.getSensorScanner(SensorType.GYROSCOPE, mSensorsScanRate, new EventListener<SensorValues>() {

			@Override
			public void onEvent(SensorValues sensorValues) {
				mGyroscopeAccuracy = sensorValues.getAccuracy();
				callScanners(sensorValues.getTimestamp(), mOrientationState.newGyroscopeMeasured(sensorValues.getTimestamp(), sensorValues.getMeasure()));
			}
		}));
		mScanners.add(sensorScannerProvider.getSensorScanner(SensorType.MAGNETIC, mSensorsScanRate, new EventListener<SensorValues>() {

			@Override
			public void onEvent(SensorValues sensorValues) {
				mMagneticAccuracy = sensorValues.getAccuracy();
				callScanners(sensorValues.getTimestamp(), mOrientationState.newMagneticMeasured(sensorValues.getTimestamp(), sensorValues.getMeasure()));
			}
		}));
		mScanners.add(sensorScannerProvider.getSensorScanner(SensorType.PRESSURE, mSensorsScanRate, new EventListener<SensorValues>() {

			@Override
			public void onEvent(SensorValues sensorValues) {
				mPressureAccuracy = sensorValues.getAccuracy();
				// Only the first component of a pressure reading is used.
				callScanners(sensorValues.getTimestamp(), mOrientationState.newPressureMeasured(sensorValues.getTimestamp(), sensorValues.getMeasure()[0]));
			}
		}));
		mOrientationState.setEarthAcceleration(9.80665);
		mLocationScanner = locationScannerProvider.getLocationScanner(null, MINIMUM_TIME_BETWEEN_UPDATES, MINIMUM_DISTANCE_CHANGE, new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					GeomagneticField gmf = new GeomagneticField(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getTimestamp());
					/*
					 * Maps the model field components to the sensor axes:
					 * 
					 * x - y
					 * 
					 * y - x
					 * 
					 * z - -z
					 */
					mOrientationState.setEarthMagneticField(new double[] { gmf.getY() / 1000.0, gmf.getX() / 1000.0, -gmf.getZ() / 1000.0 });
				}
			}
		});
		// The directory is joined without a separator, so it must end with one; for example
		// "/data/" becomes "/data/metar/".
		mSeaLevelPressure = new SeaLevelPressure(locationScannerProvider, metarDirectory + "metar" + File.separatorChar);
		mSeaLevelPressure.addObserver(new Observer() {

			@Override
			public void update(Observable observable, Object data) {
				// Each update from the sea-level pressure source copies its current value into the
				// state.
				mOrientationState.setSeaLevelPressure(mSeaLevelPressure.getPressure());
			}
		});
	}

	private void callScanners(long timestamp, Iterable<SensorType> sensorTypes) {
		for (SensorType sensorType : sensorTypes) {
			Collection<SensorScanner> scanners = mSensorScannerListMap.get(sensorType);
			// The SensorValues is built lazily and shared by all accepting scanners of the type,
			// so the state is read at most once per type per event and not at all if no scanner
			// accepts.
			SensorValues measure = null;
			for (SensorScanner sensorScanner : scanners) {
				if (sensorScanner.willAcceptMeasure(timestamp)) {
					if (measure == null) {
						double[] values;
						final int sensorAccuracy;
						switch (sensorType) {
							case ACCELEROMETER:
								values = mOrientationState.getAcceleration();
								sensorAccuracy = mAccelerationAccuracy;
								break;
							case GYROSCOPE:
								values = mOrientationState.getAngularSpeed();
								sensorAccuracy = mGyroscopeAccuracy;
								break;
							case MAGNETIC:
								values = mOrientationState.getMagnetic();
								sensorAccuracy = mMagneticAccuracy;
								break;
							case PRESSURE:
								// Pressure is padded to three components with zeros.
								values = new double[] { mOrientationState.getPressure(), 0, 0 };
								sensorAccuracy = mPressureAccuracy;
								break;
							case ROTATION:
								values = mOrientationState.getRotationQuaternion();
								sensorAccuracy = mGyroscopeAccuracy;
								break;
							case ORIENTATION:
								values = mOrientationState.getOrientationAngles();
								sensorAccuracy = mGyroscopeAccuracy;
								break;
							case GRAVITY:
								values = mOrientationState.getGravity();
								sensorAccuracy = mAccelerationAccuracy;
								break;
							case LINEAR_ACCELERATION:
								values = mOrientationState.getLinearAcceleration();
								sensorAccuracy = mAccelerationAccuracy;
								break;
							// Any type not listed above throws instead of delivering a value.
							default :
								throw new InvalidParameterException("Invalid sensor type " + sensorType);
						}
						measure = new SensorValues(sensorType, values, sensorAccuracy, timestamp);
					}
					sensorScanner.onEvent(measure);
				}
			}
		}
	}

	private void checkSensorsScanRate() {
		// Integer.MAX_VALUE means no scanner is registered; in that case the raw rate is left
		// unchanged.
		int scanRate = Integer.MAX_VALUE;
		for (Collection<SensorScanner> scanners : mSensorScannerListMap.values()) {
			for (SensorScanner sensorScanner : scanners) {
				scanRate = Math.min(scanRate, sensorScanner.getScanRate());
			}
		}
		if (scanRate != Integer.MAX_VALUE && scanRate != mSensorsScanRate) {
			mSensorsScanRate = scanRate;
			// While stopped, the new rate is only stored; condStart applies it when the raw
			// scanners start.
			if (mRunning) {
				for (Scanner sensorScanner : mScanners) {
					sensorScanner.setScanRate(mSensorsScanRate);
				}
			}
		}
	}

	private void condStart() {
		// The rate is recomputed first, so the raw scanners start at the smallest requested rate.
		checkSensorsScanRate();
		if (!mRunning) {
			if (mSettings != null) {
				// Loading stored calibration is best effort: any failure is logged and the state
				// keeps its current coefficients.
				try {
					String calibrationPara = mSettings.getString(CALIBRATION_KEY);
					if (!StringUtils.isEmpty(calibrationPara))
						mOrientationState.setCalibrationCoefficients(calibrationPara);
				}
				catch (Throwable t) {
					Log.w("Missing calibration coefficients", t);
				}
			}
			for (Scanner scanner : mScanners) {
				scanner.setScanRate(mSensorsScanRate);
				scanner.start();
			}
			mLocationScanner.start();
			mSeaLevelPressure.start();
			mRunning = true;
		}
	}

	private void condStop() {
		if (mRunning) {
			// Any non-empty set keeps everything running.
			for (Collection<SensorScanner> scannerCollection : mSensorScannerListMap.values()) {
				if (!scannerCollection.isEmpty()) {
					return;
				}
			}
			for (Scanner scanner : mScanners) {
				scanner.stop();
			}
			mLocationScanner.stop();
			mSeaLevelPressure.stop();
			mRunning = false;
			// Calibration is saved on every full stop, as well as whenever the state reports a new
			// one.
			if (mSettings != null) {
				mSettings.putString(CALIBRATION_KEY, mOrientationState.getCalibrationCoefficients());
			}
		}
	}

	@Override
	public Scanner getSensorScanner(SensorType sensorType, int scanRate, EventListener<SensorValues> listener) {
		Collection<SensorScanner> scanners = mSensorScannerListMap.get(sensorType);
		// Types without a set here go straight to the wrapped provider, uncalibrated.
		return scanners == null ? mSensorScannerProvider.getSensorScanner(sensorType, scanRate, listener) : new SensorScanner(scanners, scanRate, listener);
	}

	public OrientationState.SensorInfo getSensorInfo() {
		return mSensorInfo;
	}

	@Override
	public void sendMessageDelayed(Runnable runnable, long delayMillis) {
		mSensorScannerProvider.sendMessageDelayed(runnable, delayMillis);
	}

	/**
	 * Sets the scan rate of the location scanner.
	 * 
	 * @param locationScanRate scan rate
	 */
	public void setLocationScanRate(int locationScanRate) {
		mLocationScanner.setScanRate(locationScanRate);
	}

	/**
	 * A handle that receives derived values. It joins its type's set on start and leaves it on
	 * stop, and its rate is stored multiplied by 1000 to match the timestamp scale.
	 */
	private class SensorScanner implements Scanner {

		private boolean mIsRunning;

		private long mLastMeasureTimestamp;

		private final Collection<SensorScanner> mCollection;

		private final EventListener<SensorValues> mListener;

		private long mScanRate;

		public SensorScanner(Collection<SensorScanner> collection, int scanRate, EventListener<SensorValues> listener) {
			mCollection = collection;
			// Multiplying by a long literal keeps large rates from overflowing int.
			mScanRate = scanRate * 1000L;
			mListener = listener;
		}

		public int getScanRate() {
			return (int) (mScanRate / 1000L);
		}

		@Override
		public void setScanRate(int scanRate) {
			mScanRate = scanRate * 1000L;
			// The global rate is recomputed on every change. A scanner that has not been started
			// is not in any set, so its rate does not count yet.
			checkSensorsScanRate();
		}

		@Override
		public void start() {
			mIsRunning = true;
			// condStart runs only when the scanner is newly added, so calling start twice has no
			// extra effect.
			if (mCollection.add(this))
				condStart();
		}

		@Override
		public void stop() {
			mIsRunning = false;
			// condStop runs only when the scanner was actually registered.
			if (mCollection.remove(this))
				condStop();
		}

		public boolean willAcceptMeasure(long timestamp) {
			// A value is accepted once 15/16 of the interval has passed, so small timing jitter
			// does not skip samples. For example, a rate of 20000 is stored as 20,000,000 and
			// accepts after 18,750,000 units. The last timestamp starts at 0, so the first value
			// with a large enough timestamp is accepted.
			return mIsRunning && timestamp >= mLastMeasureTimestamp + mScanRate * 15L / 16L;
		}

		public void onEvent(SensorValues values) {
			if (mIsRunning) {
				// Only delivered values move the timestamp, so a rejected value does not delay the
				// next one.
				mLastMeasureTimestamp = values.getTimestamp();
				mListener.onEvent(values);
			}
		}
	}
}
