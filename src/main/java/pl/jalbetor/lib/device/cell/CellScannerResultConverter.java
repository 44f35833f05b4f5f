/*
 * Turns cell scan results into string arrays and back. OK results become eleven fields (timestamp,
 * status name, then the nine numeric fields in full-constructor order), and any other status
 * becomes two. Timestamps are shifted as for BLE: minus the recorder's start time on write, plus
 * the player's start time on read, with Long.MIN_VALUE left alone. No CellInfo collection is
 * written, so a result built from one reads back with all fields zero.
 */
package pl.jalbetor.lib.device.cell;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

public class CellScannerResultConverter implements EventRecordingConverter<CellScannerResult> {

    public static final String TAG = "CELL";

    private final PlayerRecorder mPlayerRecorder;

    public CellScannerResultConverter(final PlayerRecorder playerRecorder) {
        mPlayerRecorder = playerRecorder;
    }

    @Override
    public CellScannerResult deserialize(final String[] serialized) {
        // A one-element array gets past this check and then fails on the status lookup with an
        // index error.
        if (serialized == null || serialized.length == 0) {
            return null;
        }

        final String status = serialized[1];
        long timestamp = StringUtils.isEmpty(serialized[0]) ? Long.MIN_VALUE : Long.parseLong(serialized[0]);
        if (timestamp != Long.MIN_VALUE && mPlayerRecorder != null) {
            timestamp += mPlayerRecorder.getPlayer().getStartNanoTime();
        }
        // An OK status with fewer than eleven fields falls through to a status-only OK result;
        // extra fields are ignored.
        if (serialized.length >= 11 && CellScannerResult.CellStatus.OK.name().equals(status)) {
            return new CellScannerResult(timestamp,
                Integer.parseInt(serialized[2]), Integer.parseInt(serialized[3]), Integer.parseInt(serialized[4]),
                Integer.parseInt(serialized[5]), Integer.parseInt(serialized[6]), Integer.parseInt(serialized[7]),
                Integer.parseInt(serialized[8]), Integer.parseInt(serialized[9]), Integer.parseInt(serialized[10]));
        } else {
            // An unknown status name makes valueOf throw IllegalArgumentException.
            return new CellScannerResult(timestamp, CellScannerResult.CellStatus.valueOf(status));
        }
    }

    @Override
    public String[] serialize(final CellScannerResult event) {
        if (event == null) {
            return null;
        }

        final String[] result;
        if (event.getStatus() == CellScannerResult.CellStatus.OK) {
            long timestamp = event.getTimestamp();
            if (mPlayerRecorder != null && timestamp != Long.MIN_VALUE) {
                timestamp -= mPlayerRecorder.getRecorder().getStartNanoTime();
            }
            // Field order here must match the indices read back in deserialize.
            result = new String[11];
            result[0] = String.valueOf(timestamp);
            result[1] = event.getStatus().name();
            result[2] = String.valueOf(event.getCid());
            result[3] = String.valueOf(event.getLac());
            result[4] = String.valueOf(event.getPsc());
            result[5] = String.valueOf(event.getBaseStationId());
            result[6] = String.valueOf(event.getNetworkId());
            result[7] = String.valueOf(event.getSystemId());
            result[8] = String.valueOf(event.getBaseStationLatitude());
            result[9] = String.valueOf(event.getBaseStationLongitude());
            result[10] = String.valueOf(event.getGsmSignalStrength());
        } else {
            result = new String[2];
            // Same shift as the OK branch, e.g. time 1500 with recorder start 1000 is written as
            // 500.
            result[0] = String.valueOf(event.getTimestamp() - (mPlayerRecorder == null || event.getTimestamp() == Long.MIN_VALUE ? 0 :
                    mPlayerRecorder.getRecorder().getStartNanoTime()));
            result[1] = event.getStatus().name();
        }

        return result;
    }
}
