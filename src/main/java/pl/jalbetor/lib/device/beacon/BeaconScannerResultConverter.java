/*
 * Converts BeaconScannerResult events to and from a BEACON recording line: timestamp, status name,
 * then one pipe-separated field per beacon. Timestamps are shifted by the recorder's start time
 * when written and by the player's start time when read, and an empty timestamp field means
 * unknown. Status and beacon fields are parsed leniently, with failures logged instead of thrown.
 */
package pl.jalbetor.lib.device.beacon;

import java.util.ArrayList;
import java.util.List;

import pl.jalbetor.lib.device.Timestamped;
import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;
import pl.jalbetor.lib.util.log.Log;

public class BeaconScannerResultConverter implements EventRecordingConverter<BeaconScannerResult> {
    // BEACON,timestamp,status,address|rssi|transmit_power|name,...
    public static final String TAG = "BEACON";

    private final PlayerRecorder mPlayerRecorder;

    public BeaconScannerResultConverter(PlayerRecorder playerRecorder) {
        this.mPlayerRecorder = playerRecorder;
    }

    @Override
    public BeaconScannerResult deserialize(String[] data) {
        long millis = mPlayerRecorder == null ? 0 : mPlayerRecorder.getPlayer().getStartNanoTime();
        long timestamp = StringUtils.isEmpty(data[0]) ? Timestamped.UNKNOWN_TIMESTAMP : (millis + Long.parseLong(data[0]));

        BeaconScannerProvider.BeaconStatus status;

        // A status name that is unknown, null or missing falls back to NO_BEACONS.
        try {
            status = BeaconScannerProvider.BeaconStatus.valueOf(data[1]);
        } catch (Exception e) {
            status = BeaconScannerProvider.BeaconStatus.NO_BEACONS;
        }

        List<Beacon> result = new ArrayList<>();
        int i = 2;
        try {
            // Beacons are read from index 2 until the array ends or a null field appears. The
            // first field with fewer than three parts or an unparsable number ends the loop, so
            // beacons before it are kept and later ones dropped. For example,
            // "AA:BB|-70.0|-59.0|door" gives address AA:BB, rssi -70, power -59 and name door;
            // without a fourth part the name is empty.
            for (; (i < data.length && data[i] != null); i++) {
                String[] beaconData = data[i].split("\\|");

                if (beaconData.length < 3) {
                    Log.e("Parsing " + data[i] + " failed. Not enough elements.");
                    break;
                }

                String address = beaconData[0];
                double rssi = Double.parseDouble(beaconData[1]);
                double txPower = Double.parseDouble(beaconData[2]);
                String name = beaconData.length >= 4 ? beaconData[3] : "";

                result.add(new IppBeacon(address, name, rssi, txPower));
            }
        } catch (Exception e) {
            Log.e("Parsing " + data[i] + " failed. With message: " + e.getMessage());
        }

        return new BeaconScannerResult(timestamp, result, status);
    }

    @Override
    public String[] serialize(BeaconScannerResult data) {
        if (data == null) {
            return null;
        }

        int numBeacons = data.getResult() != null ? data.getResult().size() : 0;
        long millis = mPlayerRecorder == null ? 0 : mPlayerRecorder.getRecorder().getStartNanoTime();
        // Two leading fields plus one per beacon, so two beacons give a four-element array.
        String[] result = new String[numBeacons + 2];

        int i = 0;
        result[i++] = data.isKnownTimestamp()
                ? String.valueOf(data.getTimestamp() - millis)
                : "";
        result[i++] = data.getStatus().name();
        if (data.getResult() != null) {
            for (Beacon beacon: data.getResult()) {
                // Parts are written in the order deserialize reads them: address, rssi, transmit
                // power, name.
                result[i++] = beacon.getAddress() + "|" + beacon.getRssi() + "|" + beacon.getTransmitPower() + "|" + beacon.getName();
            }
        }
        return result;
    }
}
