/*
 * Scores floors from each Wi-Fi scan with ScoresCalculator and keeps the latest scores as a
 * prediction array. addRssiData converts RSSI readings to access points, ScoresCalculator maps
 * them to floor-ID scores, and FloorScoresConverter lays those out in floor mapping order. run
 * returns that array whatever its features argument.
 */
package com.samsung.deploy.ips_common.floordetector;

import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor;
import com.samsung.deploy.ips_common.core.data.RssiAware;
import com.samsung.deploy.ips_common.data.Rssi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.Venue;
import pl.jalbetor.ips.supportmanager.positioning.location.particlefilter.ScoresCalculator;

public class PathlossFloorDetector implements NeuralNetworkPredictor<float[], float[]>, RssiAware {
    /**
     * Null until the first addRssiData call, so run returns null before any scan arrives; each
     * scan replaces the array.
     */
    float[] result;
    ScoresCalculator scoresCalculator;
    FloorScoresConverter floorScoresConverter;
    RssiListToAccessPointListConverter rssiConverter;

    public PathlossFloorDetector(Venue venue, FloorScoresConverter floorScoresConverter) {
        scoresCalculator = new ScoresCalculator(venue);
        this.floorScoresConverter = floorScoresConverter;
        this.rssiConverter = new RssiListToAccessPointListConverter(venue);
    }

    @Override
    public void addRssiData(long timestampNano, List<Rssi> rssiList) {
        ArrayList<AccessPoint> accessPointList = rssiConverter.convert(rssiList);
        Map<Long, Double> floorScoresMap = scoresCalculator.calculateScores(accessPointList);
        // Every mapped floor needs a score in floorScoresMap for this conversion to succeed.
        result = floorScoresConverter.convertFromScoresCalculatorToFloorPredictions(floorScoresMap);
    }

    @Override
    public float[] run(float[] features) {
        return result;
    }

    @Override
    public void close() {

    }
}
