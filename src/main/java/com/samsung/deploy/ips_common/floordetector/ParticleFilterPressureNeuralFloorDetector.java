/*
 * Drives the inherited vertical particle filter with floor scores from a loaded neural network
 * instead of scores from RSSI scans. Raw RSSI is ignored. Each run call predicts per-floor scores
 * from one feature vector, converts them to floor IDs and feeds them to onWifiScoreChange. That
 * call resamples the particles and refreshes the inherited result array, which run then returns.
 */
package com.samsung.deploy.ips_common.floordetector;

import com.samsung.deploy.ips_common.core.data.ModelLoader;
import com.samsung.deploy.ips_common.core.data.NeuralNetworkPredictor;
import com.samsung.deploy.ips_common.data.Rssi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pl.jalbetor.ips.pack.model.Venue;

public class ParticleFilterPressureNeuralFloorDetector extends ParticleFilterPressurePathlossFloorDetector {
    NeuralNetworkPredictor<List<float[]>, List<float[]>> floorPredictor;

    public ParticleFilterPressureNeuralFloorDetector(Venue venue, FloorScoresConverter floorScoresConverter, ModelLoader<List<float[]>, List<float[]>> modelLoader) throws IOException {
        super(venue, floorScoresConverter);
        // The model is loaded once here. A loading failure surfaces as IOException after the
        // parent constructor has already set up its particles.
        floorPredictor = modelLoader.load();
    }

    @Override
    public void addRssiData(long timestampNano, List<Rssi> rssiList) {
        // do nothing
    }

    @Override
    public float[] run(float[] features) {
        ArrayList<float[]> input = new ArrayList<>();
        input.add(features);

        // Only the first output of the batch is used, matching the single input row.
        List<float[]> rawResult = floorPredictor.run(input);
        Map<Long, Double> floorScoresMap = floorScoresConverter.convertFromFloorPredictionsToScoresCalculator(rawResult.get(0));
        onWifiScoreChange(floorScoresMap);
        return result;
    }
}
