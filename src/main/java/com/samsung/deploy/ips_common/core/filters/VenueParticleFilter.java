package com.samsung.deploy.ips_common.core.filters;

import com.samsung.deploy.ips_common.core.helper.Point;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.StepData;
import com.samsung.deploy.ips_common.core.sensordataprocessor.pdr.VerticalStepData;
import com.samsung.deploy.ips_common.data.Location;
import com.samsung.deploy.ips_common.floordetector.FloorScoreType;

import java.util.List;
import java.util.Map;

import pl.jalbetor.ips.pack.model.VenueAlgoConfig;

public interface VenueParticleFilter extends VenueAlgoConfig.Initializable {
    List<ParticleState> getAllParticleStates();

    Point getEstimatedState();

    void updateParticlesState(long timestamp, StepData stepData);

    /**
     * The floor slug names the floor whose local coordinates the location is given in.
     */
    void updateParticlesWeights(long timestamp, String floorSlug, Location location);

    String getFloorSlug();

    Map<String, ParticleFilter> getParticleFilters();

    void onVerticalStepDetected(long timestamp, VerticalStepData verticalStepData);

    void updateFloorScoresDistribution(long timestamp, Map<Long, Double> score, FloorScoreType scoreType);
}
