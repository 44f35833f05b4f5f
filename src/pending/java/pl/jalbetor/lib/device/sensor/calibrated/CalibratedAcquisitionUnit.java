/*
 * Wraps an acquisition unit and forwards every request to it, except sensor scanner requests,
 * which go through a CalibratedSensorScannerProvider. That provider is built over the wrapped
 * unit, which serves as both its sensor source and its location source.
 */
package pl.jalbetor.lib.device.sensor.calibrated;

import pl.jalbetor.lib.content.Settings;
import pl.jalbetor.lib.device.AcquisitionUnit;
import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.ble.BleListener;
import pl.jalbetor.lib.device.cell.CellListener;
import pl.jalbetor.lib.device.fingerprint.FingerprintScannerProvider;
import pl.jalbetor.lib.device.gps.GpsListener;
import pl.jalbetor.lib.device.location.LocationListener;
import pl.jalbetor.lib.device.location.LocationScanner;
import pl.jalbetor.lib.device.nmea.NmeaListener;
import pl.jalbetor.lib.device.sensor.SensorType;
import pl.jalbetor.lib.device.sensor.SensorValues;
import pl.jalbetor.lib.device.wifi.WifiScanChannels;
import pl.jalbetor.lib.device.wifi.WifiScanner;
import pl.jalbetor.lib.device.wifi.WifiScannerProvider;
import pl.jalbetor.lib.events.EventListener;

public class CalibratedAcquisitionUnit extends AcquisitionUnit {

	public static final String CALIBRATED_SENSOR_PREFIX = "C_";

	private final CalibratedSensorScannerProvider mSensorScannerProvider;

	private final AcquisitionUnit mAcquisitionUnit;

	public CalibratedAcquisitionUnit(AcquisitionUnit wrapped, String directory, Settings storage) {
		mAcquisitionUnit = wrapped;
		// The wrapped unit is passed twice, as sensor and as location provider. The directory must
		// end with a separator because the provider appends "metar" to it directly. Storage may be
		// null; the provider then neither loads nor saves calibration.
		mSensorScannerProvider = new CalibratedSensorScannerProvider(wrapped, wrapped, directory, storage);
	}

	@Override
	public Scanner getBleScanner(BleListener bleListener) {
		return mAcquisitionUnit.getBleScanner(bleListener);
	}

	@Override
	public Scanner getCellScanner(CellListener cellListener) {
		return mAcquisitionUnit.getCellScanner(cellListener);
	}

	@Override
	public Scanner getFingerprintScanner(int scanRate, FingerprintScannerProvider.FingerprintListener fingerprintListener) {
		return mAcquisitionUnit.getFingerprintScanner(scanRate, fingerprintListener);
	}

	@Override
	public Scanner getGpsScanner(GpsListener gpsListener) {
		return mAcquisitionUnit.getGpsScanner(gpsListener);
	}

	@Override
	public LocationScanner getLocationScanner(String name, long timeInterval, int minimumDistance, LocationListener locationListener) {
		return mAcquisitionUnit.getLocationScanner(name, timeInterval, minimumDistance, locationListener);
	}

	@Override
	public Scanner getNmeaScanner(NmeaListener nmeaListener) {
		return mAcquisitionUnit.getNmeaScanner(nmeaListener);
	}

	@Override
	public Scanner getSensorScanner(SensorType sensor, int scanRate, EventListener<SensorValues> listener) {
		// The calibrated provider hands types it does not handle back to the wrapped unit, so
		// every sensor type still gets a scanner.
		return mSensorScannerProvider.getSensorScanner(sensor, scanRate, listener);
	}

	@Override
	public WifiScanner getWifiScanner(int scanRate, WifiScanChannels channels, WifiScannerProvider.WifiListener wifiListener) {
		return mAcquisitionUnit.getWifiScanner(scanRate, channels, wifiListener);
	}

	@Override
	public void sendMessageDelayed(Runnable runnable, long delayMillis) {
		// Scheduling is delegated directly to the wrapped unit.
		mAcquisitionUnit.sendMessageDelayed(runnable, delayMillis);
	}

	/**
	 * Sets the scan rate of the location scanner.
	 * 
	 * @param locationScanRate scan rate
	 */
	public void setLocationScanRate(int locationScanRate) {
		// This changes only the provider's own location scanner, the one that feeds the magnetic
		// model, not scanners returned by getLocationScanner.
		mSensorScannerProvider.setLocationScanRate(locationScanRate);
	}
}
