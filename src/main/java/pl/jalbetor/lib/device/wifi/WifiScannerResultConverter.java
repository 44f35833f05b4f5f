/*
 * Converts WifiScannerResult to and from string fields for recordings. serialize writes the time
 * relative to the recorder start (empty when unknown), then the status name, then one field per
 * access point as bssid|level|ssid|frequency with an optional |timestamp. deserialize reads that
 * layout and also accepts lines with a numeric second field before the status. From that number it
 * may send a WifiScanStart to the listener before parseWifi reads the access points.
 */
package pl.jalbetor.lib.device.wifi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.device.wifi.WifiScannerProvider.WifiStatus;
import pl.jalbetor.lib.events.EventListener;
import pl.jalbetor.lib.lang.StringUtils;
import pl.jalbetor.lib.util.log.Log;

public class WifiScannerResultConverter implements EventRecordingConverter<WifiScannerResult> {
    public static final String TAG = "WIFI";
    public static final String WIFI_ALGO_TAG = "WIFI_ALGO";

    private final PlayerRecorder mPlayerRecorder;
    private final EventListener<WifiScanStart> mScanStartListener;

    /**
     * @param playerRecorder used to shift timestamps relative to the recording start; may be null
     * @param scanStartListener receives scan start events derived from deserialized results; may be null
     */
    public WifiScannerResultConverter(PlayerRecorder playerRecorder,
                                      EventListener<WifiScanStart> scanStartListener) {
        mPlayerRecorder = playerRecorder;
        mScanStartListener = scanStartListener;
    }

    /**
     * Reads the status at startIdx and treats each later field as one access point. Blank fields
     * are skipped, and if any field fails to parse the method returns null instead of a partial
     * list. For example, "aa|-60|net|2412" gives level -60 and frequency 2412 with no timestamp,
     * while "aa|-60|net|2412|800" also sets the timestamp to 800 plus startNanoTime.
     */
    private WifiScannerResult parseWifi(long startNanoTime, String[] fields, long time, int startIdx) {
        WifiScannerResult result = null;
        WifiStatus scanStatus = WifiStatus.valueOf(fields[startIdx]);
        int count = fields.length - (startIdx + 1);
        List<WifiScanResult> wifiScanResults = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            String scanF = fields[i + startIdx + 1];
            if (scanF.trim().length() <= 0) continue;
            try {
                String[] scanRes = scanF.split("\\|");
                try {
                    WifiScanResult res;
                    // Exactly four parts mean there is no per-result time. A field with fewer than
                    // four parts throws ArrayIndexOutOfBoundsException, which the catch below
                    // handles.
                    if(scanRes.length > 4) {
                        res = new WifiScanResult(scanRes[0], scanRes[2], Integer.parseInt(scanRes[3]),
                            Long.parseLong(scanRes[4]) + startNanoTime, Integer.parseInt(scanRes[1]));
                    } else {
                        res = new WifiScanResult(scanRes[0], scanRes[2], Integer.parseInt(scanRes[3]),
                            Integer.parseInt(scanRes[1]));
                    }

                    wifiScanResults.add(res);
                } catch (Throwable t) {
                    Log.w("Error parsing >" + Arrays.toString(scanRes) + "< in >" + scanF + "< for line >" + Arrays.toString(fields) + "<", t);
                    wifiScanResults = null;
                    break;
                }
            } catch (Throwable t) {
                Log.w("Error parsing " + scanF, t);
                wifiScanResults = null;
                break;
            }
        }
        if (wifiScanResults != null) {
            result = new WifiScannerResult(wifiScanResults, time, scanStatus);
        }
        return result;
    }

    @Override
    public WifiScannerResult deserialize(String[] fields) {
        long startNanoTime = mPlayerRecorder == null ? 0 : mPlayerRecorder.getPlayer().getStartNanoTime();
        // An empty or zero time field becomes Long.MIN_VALUE, the unknown marker, so it is never
        // shifted by the player start.
        long time = StringUtils.isEmpty(fields[0]) ? 0 : Long.parseLong(fields[0]);
        if (time == 0) {
            time = Long.MIN_VALUE;
        } else {
            time += startNanoTime;
        }
        WifiScannerResult result = null;
        try {
            // If the second field is a number, the status follows at index 2. A status name in
            // that place throws NumberFormatException, and the catch retries with the status at
            // index 1. With a known time of 10000 and a value of 400, a scan start at 9800 with
            // all channels is sent first; integer division rounds an odd value down.
            int monotonicMean = Integer.parseInt(fields[1]);
            if (time != Long.MIN_VALUE && monotonicMean != 0 && mScanStartListener != null) {
                mScanStartListener.onEvent(new WifiScanStart(time - monotonicMean / 2, null));
            }
            result = parseWifi(startNanoTime, fields, time, 2);
        } catch (NumberFormatException e) {
            result = parseWifi(startNanoTime, fields, time, 1);
        }

        return result;
    }

    @Override
    public String[] serialize(WifiScannerResult wifiScannerResult) {
        if (wifiScannerResult == null) return null;
        long startNanoTime = mPlayerRecorder == null ? 0 : mPlayerRecorder.getRecorder().getStartNanoTime();
        List<WifiScanResult> wifiScanResults = wifiScannerResult.getWifiScanResults();
        int size = wifiScanResults.size();
        int i = 0;
        String[] serializedMsg = new String[size + 2];
        // An unknown time is written as an empty string, which deserialize turns back into
        // Long.MIN_VALUE. No numeric second field is written, so reading this output takes the
        // index-1 path.
        serializedMsg[i++] = String.valueOf(wifiScannerResult.isKnownTimestamp() ? wifiScannerResult.getTimestamp() - startNanoTime : "");
        serializedMsg[i++] = wifiScannerResult.getScanStatus().name();
        for (int j = 0; j < size; j++) {
            WifiScanResult res = wifiScanResults.get(j);
            StringBuilder sb = new StringBuilder();
            sb.append(res.getBssid()).append("|").append(res.getLevel()).
                    append("|").append(res.getSsid()).append("|").append(res.getFrequency());
            if(res.isKnownTimestamp()) {
                sb.append("|").append(res.getTimestamp() - startNanoTime);
            }
            // i is 2 at this point, so the access point fields follow the time and status fields.
            serializedMsg[i + j] = sb.toString();
        }
        return serializedMsg;
    }
}
