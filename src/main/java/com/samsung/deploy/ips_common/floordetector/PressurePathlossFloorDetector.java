/*
 * Picks a floor by combining Wi-Fi readings with an altitude change detector, and keeps per-floor
 * predictions in a float array that run returns. Each addRssiData call filters readings to venue
 * access points and feeds altitude data into the floor detector once the altitude detector is
 * calibrated. It then runs detection. A detected floor yields one-hot scores and calibrates or
 * updates the altitude detector. Normalized Wi-Fi scores then replace the result whenever present.
 */
package com.samsung.deploy.ips_common.floordetector;

import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor;
import com.samsung.deploy.ips_common.core.data.RssiAware;
import com.samsung.deploy.ips_common.data.Rssi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Floor;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.supportmanager.positioning.location.detector.AltitudeChangeDetector;
import pl.jalbetor.ips.supportmanager.positioning.location.detector.FloorDetector;

public class PressurePathlossFloorDetector implements NeuralNetworkPredictor<float[], float[]>, RssiAware {

    public AltitudeChangeDetector getAltitudeChangeDetector() {
        return altitudeChangeDetector;
    }

    FloorScoresConverter floorScoresConverter;
    RssiListToAccessPointListConverter rssiConverter;
    /**
     * Starts empty, so run returns a zero-length array until addRssiData produces scores; each
     * update swaps in a new array.
     */
    float[] result = new float[0];
    Venue venue;

    public AltitudeChangeDetector altitudeChangeDetector;

    private FloorDetector floorDetector;

    public PressurePathlossFloorDetector(Venue venue, FloorScoresConverter floorScoresConverter) {
        this.floorScoresConverter = floorScoresConverter;
        this.rssiConverter = new RssiListToAccessPointListConverter(venue);
        this.venue = venue;
        this.altitudeChangeDetector = new AltitudeChangeDetector(venue);
        this.floorDetector = new FloorDetector(venue);

    }

    /**
     * Scores 1.0 for the matching floor ID and 0.0 for every other venue floor, e.g. floors 10,
     * 11, 12 with 11 detected give {10=0.0, 11=1.0, 12=0.0}.
     */
    private Map<Long, Double> createScores(Floor floor) {
        Map<Long, Double> map = new HashMap<Long, Double>();

        for (Floor currentFloor: venue.getFloors()){
            double score = 0.0;
            if (currentFloor.getFloorID() == floor.getFloorID())
                score = 1.0;
            map.put(currentFloor.getFloorID(), score);
        }

        return map;
    }

    /**
     * Sends Floor.INVALID_FLOOR_ID unless the floor detector reports Wi-Fi conditions fit for
     * pressure calibration, then sends the floor it names.
     */
    private void transferCalibrationDataToAltitudeDetector()
    {
        long floorID = Floor.INVALID_FLOOR_ID;
        if (floorDetector.isWifiConditionToCalibratePressure())
            floorID = floorDetector.getFloorIDFromWifiCalibrateCondition();
        altitudeChangeDetector.setFloorIDFromWifiCalibrationCondition(floorID);
    }

    /**
     * Copies floor probabilities, the altitude change and the baseline points' relative altitudes
     * into the floor detector before detection runs.
     */
    private void transferCurrentAltitudeDataToFloorDetector()
    {
        Map<Long, Double> probabilities = altitudeChangeDetector.getFloorsProbabilities();
        floorDetector.setFloorsProbabilities(probabilities);

        double altitudeChange = altitudeChangeDetector.getAltitudeChange();
        floorDetector.setAltitudeChange(altitudeChange);

        Map<Long, Double> altitudes = altitudeChangeDetector.getRelativeAltitudesOfBaselinePoints();
        floorDetector.setRelativeAltitudes(altitudes);
    }


    @Override
    public void addRssiData(long timestamp, List<Rssi> rssiList) {

        ArrayList<AccessPoint> apList = rssiConverter.convert(rssiList);

        if (altitudeChangeDetector.isInitialized())
        {
            transferCurrentAltitudeDataToFloorDetector();
        }

        floorDetector.detectFloorFromApList(apList);
        if (floorDetector.isFloorDetected()){
            long floorID = floorDetector.getDetectedFloorID();
            Floor floor = venue.getFloor(floorID);

            Map<Long,Double> scoresMap = createScores(floor);
            result = floorScoresConverter.convertFromScoresCalculatorToFloorPredictions(scoresMap);

            // The first detection of a known floor calibrates the altitude detector at that
            // floor's level number; later detections forward the Wi-Fi calibration floor instead.
            if ((!altitudeChangeDetector.isInitialized())&&(floor!=null))
            {
                altitudeChangeDetector.calibrateDetectorFor(floor.getFloorLevelNumber());
            }
            else{
                transferCalibrationDataToAltitudeDetector();
            }
        }

        // Each score is divided by the total, e.g. {1=2.0, 2=6.0} sums to 8.0 and becomes {1=0.25,
        // 2=0.75}.
        Map<Long,Double> scoresMap = floorDetector.getWifiScores();
        if (scoresMap != null) {
            double map_sum = 0.0;
            for (Map.Entry<Long, Double> entry : scoresMap.entrySet())
            {
                map_sum += entry.getValue();
            }
            Map<Long,Double> scoresNormalized = new HashMap<>();
            for (Map.Entry<Long, Double> entry : scoresMap.entrySet())
            {
                scoresNormalized.put(entry.getKey(), entry.getValue()/map_sum);
            }
            result = floorScoresConverter.convertFromScoresCalculatorToFloorPredictions(scoresNormalized);
        }

    }

    /**
     * Ignores inputs and returns the array stored by the latest addRssiData call.
     */
    @Override
    public float[] run(float[] inputs) {
        return result;
    }

    @Override
    public void close() {

    }

}
