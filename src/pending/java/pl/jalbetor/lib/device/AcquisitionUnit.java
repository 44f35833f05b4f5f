/*
 * Abstract base that joins the location, fingerprint, Wi-Fi, sensor, BLE, cell, GPS and NMEA
 * scanner-provider interfaces into one acquisition unit. It also offers standard gravity, standard
 * sea-level pressure and a static helper that turns pressure into altitude.
 */
package pl.jalbetor.lib.device;

import pl.jalbetor.lib.device.ble.BleScannerProvider;
import pl.jalbetor.lib.device.cell.CellScannerProvider;
import pl.jalbetor.lib.device.fingerprint.FingerprintScannerProvider;
import pl.jalbetor.lib.device.gps.GpsScannerProvider;
import pl.jalbetor.lib.device.location.LocationScannerProvider;
import pl.jalbetor.lib.device.nmea.NmeaScannerProvider;
import pl.jalbetor.lib.device.sensor.SensorScannerProvider;
import pl.jalbetor.lib.device.wifi.WifiScannerProvider;

public abstract class AcquisitionUnit implements
        LocationScannerProvider,
        FingerprintScannerProvider,
        WifiScannerProvider,
        SensorScannerProvider,
        BleScannerProvider,
        CellScannerProvider,
        GpsScannerProvider,
        NmeaScannerProvider {
    /**
     * Standard gravity for Earth [m/s^2]
     */
    public static final double GRAVITY_EARTH = 9.80665;

    private static final double COEFFM = 44330.0;
    private static final double COEFFP = 0.19029495718363465;
    /**
     * Standard atmospheric pressure at sea level
     */
    public static final double PRESSURE_STANDARD_ATMOSPHERE = 1013.25;

    /**
     * Only the ratio p / p0 is used, so both must share a unit. p equal to p0 gives pow(1) = 1 and
     * altitude 0, and a lower p gives a positive altitude.
     */
    public static double getAltitude(double p0, double p) {
        // barometric formula: altitude from pressure p relative to reference pressure p0
        return COEFFM * (1 - Math.pow(p / p0, COEFFP));
    }
}
