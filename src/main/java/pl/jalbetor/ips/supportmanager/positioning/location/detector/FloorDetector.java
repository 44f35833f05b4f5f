/*
 * Decides which venue floor a device is on from a Wi-Fi scan. filterScan keeps only known venue
 * access points, calculateScores turns each one's RSSI into a score and adds it to that access
 * point's floor, and the highest floor score above SCORE_MINIMUM becomes the candidate. When floor
 * probabilities are set, scores are multiplied by them and a change of floor is accepted only if
 * the altitude change from setAltitudeChange matches that floor's entry in setRelativeAltitudes.
 * Alongside, each run records whether the Wi-Fi-only scores favour one floor strongly enough for
 * pressure calibration.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.detector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.supportmanager.utils.MapUtil;
import pl.jalbetor.lib.device.wifi.WifiScanResult;

public class FloorDetector
{
    /**
     * Floor scores below this count as no evidence; it also separates a real runner-up from an
     * empty one in the calibration check.
     */
    private static final double SCORE_MINIMUM = 1.0e-50;
    /**
     * With SCORE_WEIGHT, gives score = 10^(rssi / 12.5), so -50 dBm scores 1e-4.
     */
    private static final float PATH_LOSS_EXPONENT = 2.5f;
    private static final float SCORE_WEIGHT = 2.0f;
    private static final int RSSI_MINIMUM = -70;
    /**
     * Minimum ratio of top score to runner-up score that counts as decisive.
     */
    public static final int WIFI_CALIBRATION_CONDITION = 20;
    private static final float RELATIVE_ALTITUDES_ERROR = 1.0f;
    /**
     * Each venue access point mapped to its floor ID; the values also define which floors get a
     * score.
     */
    private Map<AccessPoint, Long> venueAccessPoints;
    /**
     * Keyed by MAC; values serve as templates that filterScan combines with live scan readings.
     */
    private Map<String, AccessPoint> macToAccessPointMap;
    /**
     * After detectFloorFromApList this refers to the same map as wifiScores.
     */
    Map<Long, Double> finalScores = new HashMap<>();
    Map<Long, Double> wifiScores = new HashMap<>();
    private long detectedFloorID;
    private boolean isFloorDetected;
    private Map<Long, Double> relativeAltitudes;
    private double altitudeChange;
    private Map<Long, Float> floorID2Height;
    public Map<Long, Double> floorsProbabilities;
    private long floorIDFromWifiCalibrateCondition;
    private boolean isWifiConditionToCalibratePressure;

    private Map<Long,Double> calculateScores(List<AccessPoint> accessPoints)
    {
        // LinkedHashMap keeps floors in venueAccessPoints order, and that order decides ties in
        // getFloorIDWithMaximumScore.
        Map<Long,Double> scores = new LinkedHashMap<>();

        for(long floorID : venueAccessPoints.values())
        {
            scores.put(floorID, (double)0);
        }

        // With fewer than three matched access points every floor stays at 0, which
        // getFloorIDWithMaximumScore reports as no floor.
        if(accessPoints.size()>2)
        {
            for(AccessPoint accessPoint : accessPoints)
            {
                long accessPointFloor = getFloorIDForAccessPoint(accessPoint);
                double pxi = accessPointScore(accessPoint);
                // Scores add up, so two access points at -50 dBm on one floor give 2e-4.
                double finalScore = (scores.get(accessPointFloor) + pxi);
                scores.put(accessPointFloor, finalScore);
            }
        }

        return  scores;
    }

    private List<AccessPoint> filterScan(List<WifiScanResult> scanResult)
    {
        // BSSIDs already taken, so only the first reading of a repeated BSSID is used.
        List<String> macBased = new ArrayList<>();
        List<AccessPoint> filteredAccessPoints = new ArrayList<>();

        AccessPoint foundAccessPoint;
        String currentMac;

        for(int i =0; i<scanResult.size(); ++i)
        {
            if(scanResult.get(i).getSsid().length()==0)
            {
                //hidden network
                continue;
            }

            currentMac = scanResult.get(i).getBssid();
            if (macToAccessPointMap != null && macToAccessPointMap.size() != 0)
            {
                if(!macBased.contains(currentMac))
                {
                    if(macToAccessPointMap.containsKey(currentMac))
                    {
                        // Only negative levels are kept; a level of zero or above is dropped.
                        if(scanResult.get(i).getLevel()<0)
                        {
                            macBased.add(currentMac);
                            foundAccessPoint = new AccessPoint(macToAccessPointMap.get(currentMac));
                            foundAccessPoint.setFrequency(scanResult.get(i).getFrequency());
                            foundAccessPoint.setRssi(scanResult.get(i).getLevel());
                            filteredAccessPoints.add(foundAccessPoint);
                        }
                    }
                }

            }
        }

        return filteredAccessPoints;
    }

    private long getFloorIDForAccessPoint(AccessPoint accessPoint)
    {
        // The lookup uses a probe carrying only the MAC, so it depends on how AccessPoint equality
        // treats the other fields; a miss returns null, and unboxing it to long throws
        // NullPointerException.
        AccessPoint ap = new AccessPoint();
        ap.setMac(accessPoint.getMac());

        return venueAccessPoints.get(ap);
    }

    private long getFloorIDWithMaximumScore(Map<Long, Double> scores)
    {
        long floorIDWithMaxScore = Floor.INVALID_FLOOR_ID;
        // Double.MIN_VALUE is the smallest positive double, so a floor scoring 0 is never picked,
        // and on a tie the earlier floor wins.
        double currentMax = Double.MIN_VALUE;

        for(Map.Entry<Long, Double> entry: scores.entrySet())
        {
            if(entry.getValue()>currentMax)
            {
                currentMax = entry.getValue();
                floorIDWithMaxScore = entry.getKey();
            }

        }

        // An all-zero map therefore yields Floor.INVALID_FLOOR_ID.
        if(currentMax < SCORE_MINIMUM)
        {
            return Floor.INVALID_FLOOR_ID;
        }

        return floorIDWithMaxScore;
    }

    /**
     * Treats the first two entries as the top and runner-up scores, so it depends on the order
     * MapUtil.sortByValue produces. An empty map gives false.
     */
    private boolean isWifiConditionToCalibratePressure(Map<Long, Double> scores)
    {
        if (scores.isEmpty())
        {
            return false;
        }

        Iterator<Double> iterator = scores.values().iterator();

        double scoreFirst = iterator.next();
        // With a single floor the runner-up is 2e-50, which exceeds SCORE_MINIMUM, so only the
        // ratio test can pass: any top score above 4e-49 does.
        double scoreSecond = !iterator.hasNext() ? 2 * 1.0e-50 : iterator.next();
        // Set even when the method returns false.
        floorIDFromWifiCalibrateCondition = scores.keySet().iterator().next();

        // condition on single floor with high probability
        boolean firstConditionSatisfied = false;
        if (scoreFirst > SCORE_MINIMUM && scoreSecond < SCORE_MINIMUM)
        {
            firstConditionSatisfied = true;
        }

        // -120 lies below RSSI_MINIMUM, so the RSSI test fails whenever the first condition fails.
        double rssiFirst = -120; // no signal
        if (firstConditionSatisfied)
        {
            // Inverts the scoring: one access point at -60 dBm scores 10^-4.8, which maps back to
            // -60 and passes the -70 minimum.
            rssiFirst = rssiFromScore(scoreFirst);
        }
        boolean secondConditionSatisfiedMinimumVal = false;
        if (rssiFirst > RSSI_MINIMUM)
        {
            secondConditionSatisfiedMinimumVal = true;
        }

        boolean secondConditionSatisfiedIncomparableScores = false;
        // Example: 1e-4 against 4e-6 is a ratio of 25, above 20, so the scan is decisive.
        if((scoreSecond > SCORE_MINIMUM) && ((scoreFirst / scoreSecond) > WIFI_CALIBRATION_CONDITION) )
        {
            secondConditionSatisfiedIncomparableScores = true;
        }


        if((firstConditionSatisfied && secondConditionSatisfiedMinimumVal) || secondConditionSatisfiedIncomparableScores)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private Map<Long,Double> modifyUsingFloorsProbabilities(Map<Long,Double> scores)
    {
        double finalScore;
        long currentFloorID;

        for(Map.Entry<Long, Double> entry: scores.entrySet())
        {
            currentFloorID = entry.getKey();
            // A floor missing from floorsProbabilities throws NullPointerException on unboxing;
            // put on an existing key during entrySet iteration only replaces the value.
            finalScore = entry.getValue() * floorsProbabilities.get(currentFloorID);
            scores.put(currentFloorID, finalScore);
        }

        return scores;
    }

    public void detectFloor(List<WifiScanResult> scanResult)
    {

        // detectedFloorID keeps its previous value on this early exit.
        if ((venueAccessPoints == null) || (scanResult == null) || (scanResult.size() == 0))
        {
            isFloorDetected = false;
            return;
        }

        List<AccessPoint> accessPoints = filterScan(scanResult);
        detectFloorFromApList(accessPoints);
    }

    public void detectFloorFromApList(List<AccessPoint> accessPoints)
    {
        // access point score calculation

        wifiScores = calculateScores(accessPoints);

		// Judged on the Wi-Fi-only scores, before floor probabilities are applied.
		isWifiConditionToCalibratePressure =  isWifiConditionToCalibratePressure(MapUtil.sortByValue(wifiScores));

        long floorIDWithMaxScore = getFloorIDWithMaximumScore(wifiScores);

        // modify scores using floors probabilities

        if (floorsProbabilities != null)
        {
            // Multiplies the same map in place, so getWifiScores also returns the weighted scores
            // from here on.
            wifiScores = modifyUsingFloorsProbabilities(wifiScores);
        }
        finalScores = wifiScores;

        // select Floor


        floorIDWithMaxScore = getFloorIDWithMaximumScore(wifiScores);

        if (floorIDWithMaxScore == Floor.INVALID_FLOOR_ID)
        {
            detectedFloorID = floorIDWithMaxScore;
            isFloorDetected = false;
            return;
        }

        // The first valid detection is accepted without any altitude check.
        if (!isFloorDetected)
        {
            detectedFloorID = floorIDWithMaxScore;
            isFloorDetected = true;
            return;
        }

        if (floorsProbabilities != null)
        {
            // update Floor pressure

            if (floorIDWithMaxScore != detectedFloorID)
            {
                // relativeAltitudes must be set and hold the new floor. Example: relative altitude
                // 3.0 with altitudeChange 3.4 differs by 0.4 and switches; with 4.2 it differs by
                // 1.2 and the old floor stays.
                double absoluteAltitudeChange = Math.abs(relativeAltitudes.get(floorIDWithMaxScore) - altitudeChange);
                if (absoluteAltitudeChange < RELATIVE_ALTITUDES_ERROR)
                {
                    detectedFloorID = floorIDWithMaxScore;
                    isFloorDetected = true;
                }
            }
        }
        else
        {
            detectedFloorID = floorIDWithMaxScore;
            isFloorDetected = true;
        }
    }

    public FloorDetector(Venue venue)
    {
        // With a null venue the lookup maps stay null, and detectFloor then always exits early
        // with no floor.
        detectedFloorID = Floor.INVALID_FLOOR_ID;
        floorIDFromWifiCalibrateCondition = Floor.INVALID_FLOOR_ID;
        isFloorDetected = false;
        isWifiConditionToCalibratePressure = false;

        if (venue != null)
        {
            venueAccessPoints = venue.getAllAccessPoints();

            macToAccessPointMap = new HashMap<String, AccessPoint>();
            for(AccessPoint accessPoint: venueAccessPoints.keySet())
            {
                AccessPoint ap = AccessPoint.builder()
                        .mac(accessPoint.getMac())
                        .bssids(accessPoint.getBssids())
                        .id(0L)
                        .x(accessPoint.getX())
                        .y(accessPoint.getY())
                        .z(0.0)
                        .build();

                macToAccessPointMap.put(accessPoint.getMac(), ap);
            }

            List<FloorPlan> allFloors = venue.getAllFloorPlans();

            floorID2Height = new LinkedHashMap<Long, Float>();

            for (FloorPlan mapPlneFloor : allFloors)
            {
                floorID2Height.put(mapPlneFloor.getId(), mapPlneFloor.getLevelHeight());
            }
        }
    }


    /**
     * Leaves detectedFloorID and floorIDFromWifiCalibrateCondition at 0 instead of
     * Floor.INVALID_FLOOR_ID, and all maps null.
     */
    protected FloorDetector()
    {

    }

    public boolean isWifiConditionToCalibratePressure()
    {
        return isWifiConditionToCalibratePressure;
    }

    private double rssiFromScore(double score)
    {
        // Inverse of accessPointScore: 12.5 * log10(score), so 1e-4 gives -50.
        return PATH_LOSS_EXPONENT * 10 / SCORE_WEIGHT * Math.log10(score);
    }

    private double accessPointScore(AccessPoint accessPoint)
    {
        return Math.pow(10, (SCORE_WEIGHT * accessPoint.getRssi()) / (10 * PATH_LOSS_EXPONENT));
    }

    public long getDetectedFloorID()
    {
        return detectedFloorID;
    }

    public Map<Long, Double> getFinalScores()
    {
        return finalScores;
    }


	public long getFloorIDFromWifiCalibrateCondition()
	{
		return floorIDFromWifiCalibrateCondition;
	}

    public Map<Long, Double> getFloorsProbabilities()
    {
        return floorsProbabilities;
    }

    public Map<Long, Double> getWifiScores()
    {
        return wifiScores;
    }

    public boolean isFloorDetected()
    {
        return isFloorDetected;
    }

    public void setAltitudeChange(double altitudeChange)
    {
        this.altitudeChange = altitudeChange;
    }

    public void setFloorsProbabilities(Map<Long, Double> floorsProbabilities)
    {
        this.floorsProbabilities = floorsProbabilities;
    }

    public void setRelativeAltitudes(Map<Long, Double> relativeAltitudes)
    {
        this.relativeAltitudes = relativeAltitudes;
    }
}
