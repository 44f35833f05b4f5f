/*
 * Wraps an AcquisitionUnit and hands out recording-aware scanners that record live data or replay
 * it through a PlayerRecorder. The allData flag decides how much is wrapped: location and Wi-Fi
 * scanners are wrapped only when it is set and otherwise come straight from the wrapped unit,
 * while sensor, BLE, cell, GPS and NMEA scanners are always wrapped. Sensor scanners get an empty
 * prefix with allData and "C_" without it. Fingerprint scanners are built with this unit rather
 * than the wrapped one, and delayed messages go straight to the wrapped unit.
 */
package pl.jalbetor.lib.device.recording;

import pl.jalbetor.lib.device.AcquisitionUnit;
import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.device.ble.BleListener;
import pl.jalbetor.lib.device.cell.CellListener;
import pl.jalbetor.lib.device.fingerprint.FingerprintScanner;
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

public class RecordAcquisitionUnit extends AcquisitionUnit
{
    private final boolean mAllData; //all data or only those which must be simulated
    private final AcquisitionUnit mAcquisitionUnit;
    private final PlayerRecorder mPlayerRecorder;
    private final RecordWifiScannerProvider mRecordWifiScannerProvider;


    public RecordAcquisitionUnit(
        AcquisitionUnit acquisitionUnit,
        PlayerRecorder playerRecorder,
        boolean allData)
    {
        mAcquisitionUnit = acquisitionUnit;
        mPlayerRecorder = playerRecorder;
        mAllData = allData;

        // The Wi-Fi provider exists only with allData; getWifiScanner treats its null as the
        // signal to fall back to the wrapped unit.
        mRecordWifiScannerProvider = allData ? new RecordWifiScannerProvider(acquisitionUnit, playerRecorder) : null;
    }




    @Override
    public LocationScanner getLocationScanner(String provider, long minTime, int minDistance, LocationListener listener)
    {
        if (mAllData)
            return new RecordLocationScanner(provider, minTime, minDistance, listener, mAcquisitionUnit, mPlayerRecorder);
        else
            return mAcquisitionUnit.getLocationScanner(provider, minTime, minDistance, listener);
    }


    @Override
    public Scanner getSensorScanner(
        SensorType sensorType,
        int period,
        EventListener<SensorValues> listener)
    {
        // A new sensor scanner is built on each call; none is cached.
        return new RecordSensorScanner(
            sensorType,
            period,
            listener,
            mAcquisitionUnit,
            mPlayerRecorder,
            mAllData ? "" : "C_");
    }


    @Override
    public WifiScanner getWifiScanner(int scanRate, WifiScanChannels scanChannels, WifiScannerProvider.WifiListener listener)
    {
        return mRecordWifiScannerProvider == null
            ? mAcquisitionUnit.getWifiScanner(scanRate, scanChannels, listener)
            : mRecordWifiScannerProvider.getWifiScanner(scanRate, scanChannels, listener);
    }


    @Override
    public Scanner getBleScanner(BleListener listener)
    {
        // The wrapped unit serves as the BLE provider, so each call creates a new recording
        // scanner with its own live scanner taken from that unit.
        return new RecordBleScanner(listener, mAcquisitionUnit, mPlayerRecorder);
    }


    @Override
    public Scanner getCellScanner(CellListener listener)
    {
        return new RecordCellScanner(listener, mAcquisitionUnit, mPlayerRecorder);
    }


    @Override
    public void sendMessageDelayed(Runnable runnable, long millis)
    {
        // Delayed work is neither recorded nor replayed; it is handed to the wrapped unit as is.
        mAcquisitionUnit.sendMessageDelayed(runnable, millis);
    }

    @Override
    public Scanner getFingerprintScanner(int mode, FingerprintScannerProvider.FingerprintListener listener) {
        // This unit, not the wrapped one, is passed to the fingerprint scanner.
        return new FingerprintScanner(mode,listener,this);
    }

    @Override
    public Scanner getGpsScanner(GpsListener mSatelliteListener) {
        return new RecordSatelliteScanner(mSatelliteListener,mAcquisitionUnit, mPlayerRecorder);
    }

    @Override
    public Scanner getNmeaScanner(NmeaListener mNmeaSatelliteListener) {
        return new RecordNmeaScanner(mNmeaSatelliteListener,mAcquisitionUnit,mPlayerRecorder);
    }
}
